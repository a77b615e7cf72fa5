package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutinesInternalError
import kotlinx.coroutines.DispatchException
import kotlinx.coroutines.handleCoroutineException

/*
 * Task that resumes its dispatched continuation with the state taken from this task.
 */
abstract class ContinuationDispatchTask<in T>(
    @JvmField var resumeMode: Int
) : TaskBase() {
    abstract val continuation: Continuation<T>

    /**
     * Called when this task was cancelled.
     *
     * @param state the state this instance had when cancelled.
     * @param cause the corresponding cancellation cause.
     */
    open fun onCancelled(state: Any?, cause: Throwable) {}

    final override fun run() {
        try {
            // The cast is unchecked; a continuation of another type throws here and is reported
            // through handleFatalException.
            val delegate = continuation as DispatchedContinuation<T>
            val continuation = delegate.continuation
            val countOrElement = delegate.countOrElement
            val outerContext = continuation.context
            // Installs the continuation's thread context elements while it is resumed
            val oldValue = updateThreadContext(outerContext, countOrElement)
            // An undispatched completion is looked up only when a thread context element was
            // actually installed.
            val undispatchedCompletion = if (oldValue !== NO_THREAD_ELEMENTS) {
                updateUndispatchedCompletion(continuation, outerContext, oldValue)
            } else {
                null
            }
            try {
                val context = continuation.context
                val state = takeState()
                val exception = getExceptionalResult(state)
                /*
                 * If the continuation was originally resumed with an exception,
                 * it dominates cancellation.
                 */
                val job = if (exception == null && resumeMode.isCancellableMode) context[Job] else null
                // Only cancellable modes check the job; for a cancelled job, onCancelled sees the
                // state before the continuation is resumed with the job's cancellation exception.
                if (job != null && !job.isActive) {
                    val cause = job.getCancellationException()
                    onCancelled(state, cause)
                    continuation.resumeWith(Result.failure(cause))
                } else {
                    if (exception != null) {
                        continuation.resumeWithException(exception)
                    } else {
                        continuation.resume(getSuccessfulResult(state))
                    }
                }
            } finally {
                // When clearThreadContext returns false, the old thread context is not restored
                // here.
                if (undispatchedCompletion == null || undispatchedCompletion.clearThreadContext()) {
                    restoreThreadContext(outerContext, oldValue)
                }
            }
        } catch (e: DispatchException) {
            // Failures raised while dispatching are reported with their cause; any other throwable
            // is wrapped as an internal error.
            handleCoroutineException(continuation.context, e.cause)
        } catch (e: Throwable) {
            handleFatalException(e)
        }
    }

    /**
     * Takes the state associated with this task.
     */
    abstract fun takeState(): Any?

    /**
     * Returns the exception carried by the taken state, or null.
     */
    open fun getExceptionalResult(state: Any?): Throwable? =
        (state as? CompletedExceptionally)?.cause

    /**
     * Returns the taken state as the successful result.
     */
    @Suppress("UNCHECKED_CAST")
    open fun <T> getSuccessfulResult(state: Any?): T = state as T

    /**
     * The wrapped exception goes to the context's exception handler instead of being rethrown from
     * run.
     */
    fun handleFatalException(exception: Throwable) {
        val reason = CoroutinesInternalError("Fatal exception in coroutines machinery for $this. " +
                "Please read KDoc to 'handleFatalException' method and report this incident to maintainers",
            exception)
        handleCoroutineException(continuation.context, reason)
    }
}
