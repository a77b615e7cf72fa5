/*
 * Wraps a suspend block in an nr0 subclass: i runs the stored block with the given collector, and
 * j returns a new ChannelFlowBlock with the same block but the new context, capacity and overflow
 * settings.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel.Factory.BUFFERED

internal open class ChannelFlowBlock<T>(
    private val block: suspend (CoroutineScope2<T>) -> Unit,
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = BUFFERED,
    onBufferOverflow: BufferOverflow = BufferOverflow.SUSPEND
) : nr0<T>(context, capacity, onBufferOverflow) {

    override suspend fun i(collector: CoroutineScope2<T>) {
        block(collector)
    }

    override fun j(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): nr0<T> =
        ChannelFlowBlock(block, context, capacity, onBufferOverflow)

    /**
     * Shows the block's own text followed by the base class's.
     */
    override fun toString(): String = "block[$block] -> ${super.toString()}"
}
