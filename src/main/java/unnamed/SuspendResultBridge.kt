/*
 * Delivers a result to a caller's continuation. awaitResult returns an already completed result at
 * once; otherwise it runs computeResult in this job's context and resumes resultContinuation with
 * the value or the exception.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.launch

@PublishedApi
internal class SuspendResultBridge<R>(
    continuation: Continuation<R>,
) : AbstractCoroutineJob<R>(continuation.context) {
    val resultContinuation = CancellableContinuation(continuation.intercepted(), 1)

    @PublishedApi
    internal fun awaitResult(): Any? {
        if (resultContinuation.isCompleted()) {
            return resultContinuation.getResult()
        }

        // UNDISPATCHED runs the block on the current thread until its first suspension, so a
        // result computed without suspending can already be set when getResult is read below.
        CoroutineScope(context).launch(start = CoroutineStart.UNDISPATCHED) {
            val result = try {
                computeResult()
            } catch (e: Throwable) {
                resumeWithException(resultContinuation, e)
                return@launch
            }
            resumeWithValue(resultContinuation, result)
        }

        return resultContinuation.getResult()
    }

    @PublishedApi
    internal fun resumeWithFailure(e: Throwable) {
        resultContinuation.resumeWith(Result.failure(e))
    }
}
