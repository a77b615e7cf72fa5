/*
 * Merges a flow of flows into one channel-backed flow, collecting up to concurrency inner flows at
 * the same time. collectTo gives every inner flow to a MergeCollector that shares one semaphore,
 * so the outer flow waits while all permits are held. create rebuilds the operator with new buffer
 * settings and keeps the source and the limit.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.coroutineContext

internal class ChannelFlowMerge<T>(
    private val flow: Flow<Flow<T>>,
    private val concurrency: Int,
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = -2,
    onBufferOverflow: kotlinx.coroutines.channels.BufferOverflow =
        kotlinx.coroutines.channels.BufferOverflow.SUSPEND
) : ChannelFlow<T>(context, capacity, onBufferOverflow) {

    override fun create(
        context: CoroutineContext,
        capacity: Int,
        onBufferOverflow: kotlinx.coroutines.channels.BufferOverflow
    ): ChannelFlow<T> = ChannelFlowMerge(flow, concurrency, context, capacity, onBufferOverflow)

    override fun produceImpl(scope: CoroutineScope): ReceiveChannel<T> =
        scope.produce(context, capacity, block = collectToFun())

    /**
     * Every collection makes a fresh semaphore, so the limit counts per collector and is not
     * shared across collectors.
     */
    override suspend fun collectTo(scope2: CoroutineScope2<T>) {
        val semaphore = Semaphore(concurrency)
        val scopedCollector = ChannelFlowCollector(scope2)
        val job = coroutineContext[Job]
        val mergeCollector = MergeCollector(job, semaphore, scope2, scopedCollector)
        this@ChannelFlowMerge.flow.collect(mergeCollector)
    }

    override fun additionalToStringProps() = "concurrency=$concurrency"
}
