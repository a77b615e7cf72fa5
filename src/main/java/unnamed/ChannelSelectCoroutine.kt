/*
 * Wraps a channel-backed producer so that its coroutine body runs only once the channel is first
 * used. The body is created without being started and the base is built inactive. Every send path,
 * the select send clause and close call start first. startCoroutine runs the stored continuation
 * cancellably. createClause swaps in onSendRegFunction as the registration function, so selecting
 * on send also starts the producer, and it keeps the parent's result-processing function.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted

/**
 * Channel coroutine that is started lazily on its first use.
 */
class ChannelSelectCoroutine<E>(
    context: CoroutineContext,
    channel: Channel<E>,
    block: suspend ProducerScope<E>.() -> Unit
) : ChannelBase<E>(context, channel, active = false) {
    private var continuation = block.createCoroutineUnintercepted(this, this)

    override fun close(cause: Throwable?): Boolean {
        val result = super.close(cause)
        // Close also starts the body, so a producer closed before any send still runs.
        start()
        return result
    }

    private fun onSendRegFunction(select: SelectInstance<*>, element: Any?) {
        start()
        super.createClause().registerFunction(this, select, element)
    }

    override suspend fun send(element: E) {
        start()
        super.send(element)
    }

    override fun startCoroutine() {
        continuation.startCoroutineCancellable(this)
    }

    @Suppress("UNCHECKED_CAST")
    override fun createClause(): SelectClause2<E, SendChannel<E>> =
        SelectClause2Impl(
            this,
            ChannelSelectCoroutine<*>::onSendRegFunction as (clauseObject: Any, select: SelectInstance<*>, param: Any?) -> Unit,
            super.createClause().processResFunc
        )

    @Suppress("DEPRECATION_ERROR")
    @Deprecated(
        level = DeprecationLevel.ERROR,
        message = "Deprecated in the favour of 'trySend' method",
        replaceWith = ReplaceWith("trySend(element).isSuccess")
    )
    override fun offer(element: E): Boolean {
        start()
        return super.offer(element)
    }

    override fun trySend(element: E): ChannelResult<Unit> {
        start()
        return super.trySend(element)
    }
}
