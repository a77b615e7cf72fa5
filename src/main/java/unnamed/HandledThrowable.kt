/*
 * Wraps a Throwable with a flag that can be set once, atomically, to mark it handled.
 */
package unnamed

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

import kotlin.jvm.JvmField

public open class HandledThrowable(
    @JvmField internal val exception: Throwable,
    isHandled: Boolean = false
) {
    @Volatile
    private var `_handled$volatile` = if (isHandled) 1 else 0

    public val isHandled: Boolean get() = handledUpdater.get(this) == 1

    /**
     * Returns true only for the first caller that flips the flag from 0 to 1; later calls, or an
     * instance built as handled, get false.
     */
    public fun markHandled(): Boolean = handledUpdater.compareAndSet(this, 0, 1)

    override fun toString(): String {
        return "${this::class.java.simpleName}[$exception]"
    }

    private companion object {
        // Looks the flag field up by name for atomic updates
        private val handledUpdater = AtomicIntegerFieldUpdater.newUpdater<HandledThrowable>(
            HandledThrowable::class.java,
            "_handled\$volatile"
        )
    }
}
