/*
 * A flow operator that runs transform on each value collected from upstream d and emits to the
 * given collector. Before each new transform starts, the job from the previous value gets
 * cancel(ChildCancelledException()) and then W(). j returns a fresh instance with a new context,
 * capacity and overflow setting, keeping the same transform and upstream.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.internal.ChildCancelledException

public class ChannelFlowTransform<T, R>(
    private val transform: suspend (nc3<R>, T) -> Unit,
    flow: mc3<T>,
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = -2,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND
) : rr0<T, R>(flow, context, capacity, onBufferOverflow) {
    override fun j(
        context: CoroutineContext,
        capacity: Int,
        onBufferOverflow: BufferOverflow
    ): nr0<R> =
        ChannelFlowTransform(transform, d, context, capacity, onBufferOverflow)

    /*
     * Each new upstream value cancels the transform started for the previous one.
     */
    override suspend fun s(collector: nc3<R>) = g {
        // This stays null until the first value arrives, so the first value has nothing to cancel.
        var lastJob: aw4? = null
        d.collect { value ->
            // Make sure previous one is completed
            lastJob?.apply {
                cancel(ChildCancelledException())
                W()
            }
            lastJob = e(start = CoroutineStart.UNDISPATCHED) {
                transform(collector, value)
            }
        }
    }
}
