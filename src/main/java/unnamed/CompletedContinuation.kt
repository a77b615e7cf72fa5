/*
 * Wraps a continuation's result together with optional cancellation callbacks and a cancel cause,
 * and runs those callbacks against a given continuation when it is cancelled.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

data class CompletedContinuation<R>(
    @JvmField val result: R,
    @JvmField val cancelHandler: CancelHandler? = null,
    @JvmField val onCancellation: ((cause: Throwable, result: R, context: CoroutineContext) -> Unit)? = null,
    @JvmField val idempotentResume: Any? = null,
    @JvmField val cancelCause: Throwable? = null
) {
    fun hasCancelCause(): Boolean = cancelCause != null

    /**
     * The cancel handler is called before the onCancellation lambda, and each is skipped when
     * null.
     */
    fun invokeHandlers(cont: CancellableContinuation<*>, cause: Throwable) {
        cancelHandler?.let { cont.callCancelHandler(it, cause) }
        onCancellation?.let {cont.callOnCancellation(it, cause, result)}
    }
}
