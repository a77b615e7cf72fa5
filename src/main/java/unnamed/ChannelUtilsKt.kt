package unnamed

import java.util.concurrent.CancellationException

/**
 * Performs [action] on each element of the channel and cancels the channel afterwards,
 * passing the failure as cause if consuming failed.
 */
suspend inline fun <E> ReceiveChannel<E>.consumeEach(action: (E) -> Unit) {
    var cause: Throwable? = null
    try {
        for (element in this) action(element)
    } catch (e: Throwable) {
        // Rethrown unchanged; it is kept only so finally can cancel with it.
        cause = e
        throw e
    } finally {
        // Also runs on normal completion with a null cause, so the channel is always cancelled
        // after iteration.
        cancelConsumed(cause)
    }
}

/**
 * Cancels the channel after it was consumed; a failure that is not a cancellation
 * is wrapped as the cause of a new cancellation.
 */
@PublishedApi
internal fun ReceiveChannel<*>.cancelConsumed(cause: Throwable?) {
    cancel(cause?. let { it as? CancellationException ?:
    CancellationException("Channel was consumed, consumer had failed", it) })
}

/**
 * Runs [block] on the channel and cancels the channel afterwards, whether [block] succeeded or not.
 */
inline fun <E, R> ReceiveChannel<E>.useChannel(block: (ReceiveChannel<E>) -> R): R {
    var cause: Throwable? = null
    try {
        // The result is returned only after the channel has been cancelled in finally.
        return block(this)
    } catch (e: Throwable) {
        cause = e
        throw e
    } finally {
        cancelConsumed(cause)
    }
}

@Deprecated(message = "Deprecated in the favour of 'receiveCatching'",
    replaceWith = ReplaceWith("receiveCatching().getOrNull()"),
    level = DeprecationLevel.HIDDEN)
public suspend fun <E> ReceiveChannel<E>.receiveOrNull(): E? =
    (this as ReceiveChannel<E?>).receiveOrNull()

/**
 * Consumes the remaining elements of the channel into a list; the channel is cancelled afterwards.
 */
suspend fun <E> ReceiveChannel<E>.toListSuspend(): List<E> = buildList {
    // If iteration fails, the partial list is dropped and the channel is cancelled with that
    // failure.
    consumeEach {
        add(it)
    }
}

@Deprecated(level = DeprecationLevel.HIDDEN,
    message = "Deprecated in the favour of 'onReceiveCatching'")
public fun <E> ReceiveChannel<E>.onReceiveOrNull() =
    (this as ReceiveChannel<E?>).onReceiveOrNull
