/*
 * Declares suspending iteration in which hasNext must be called before next, and the hidden
 * nextSuspend combines the two calls.
 */
package unnamed

import kotlin.DeprecationLevel
import kotlinx.coroutines.channels.ClosedReceiveChannelException

public interface ChannelIterator<out E> {
    
    public suspend operator fun hasNext(): Boolean

    public operator fun next(): E

    @Deprecated(level = DeprecationLevel.HIDDEN, message = "Since 1.3.0, binary compatibility with versions <= 1.2.x")
    @Suppress("INAPPLICABLE_JVM_NAME")
    @JvmName("next")
    public suspend fun nextSuspend(): Any? {
        // A false hasNext becomes ClosedReceiveChannelException instead of a returned value.
        if (!hasNext()) throw ClosedReceiveChannelException("Channel was closed")
        return next()
    }
}
