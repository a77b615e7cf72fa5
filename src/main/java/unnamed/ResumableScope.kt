package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart

/**
 * Runs the scope's block and hands its outcome to the intercepted caller continuation.
 */
@PublishedApi
internal class ResumableScope<R>(
    continuation: Continuation<R>,
) : CoroutineScopeBase<R>(continuation.context) {

    val continuation = ResumableContinuation(
        delegate = continuation.intercepted(),
        resumeMode = 1
    )


    @PublishedApi
    internal fun resumeWithException(e: Throwable) = continuation.resumeWithException(e)

    @PublishedApi
    internal fun awaitResult(): Any? {
        // If the continuation was already resumed, its stored result is returned and the block
        // does not run again.
        if (continuation.isResumed) return continuation.takeResult()

        // Run the block undispatched and resume the continuation with its outcome
        CoroutineScope(context).launchJob(start = CoroutineStart.UNDISPATCHED) {
            // A failure from execute goes to the caller's continuation instead of escaping the
            // launched job.
            val result = try {
                execute()
            } catch (e: Throwable) {
                continuation.resumeDirectWithException(e)
                return@launchJob
            }
            continuation.resumeDirect(result)
        }
        // Undispatched start runs the block on this thread until its first suspension, so a block
        // that never suspends has already stored its result here.
        return continuation.takeResult()
    }

}
