package unnamed

import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Slot whose state is null (free), [IDLE], [PENDING] or a suspended waiter.
 */
internal class SuspendLock : AbstractSlot<SlotOwner<*>>() {
    private val state = AtomicReference<Any?>(null)

    override fun allocate(owner: SlotOwner<*>): Boolean {
        // Succeeds only while the slot is free, and then leaves it IDLE.
        if (state.get() != null) return false
        state.set(IDLE)
        return true
    }

    suspend fun waitForPending(): Unit = suspendCancellableCoroutine { cont ->
        // Resume at once when the state was already marked pending
        if (!state.compareAndSet(IDLE, cont)) {
            cont.resume(Unit)
        }
    }

    /**
     * Hands back no continuations, so there is nothing for the caller to resume.
     */
    override fun free(owner: SlotOwner<*>): Array<Continuation<Unit>?> {
        state.set(null)
        return EMPTY_CONTINUATIONS
    }

    fun markPending() {
        while (true) {
            // Does nothing while the slot is free or already PENDING.
            val current = state.get() ?: return
            if (current === PENDING) return
            if (current === IDLE) {
                // If the compareAndSet fails, the state changed meanwhile, so the loop rereads it.
                if (state.compareAndSet(current, PENDING)) return
            } else if (state.compareAndSet(current, IDLE)) {
                // A waiter was suspended: wake it up
                @Suppress("UNCHECKED_CAST")
                (current as CancellableContinuation<Unit>).resume(Unit)
                return
            }
        }
    }

    /**
     * Always leaves the state IDLE. The `!!` throws if the slot is free.
     */
    fun consumePending(): Boolean = state.getAndSet(IDLE)!! === PENDING
}
