/*
 * Creates a broadcast channel fed by a producer coroutine, and copies a receive channel into such
 * a channel. buildChannel merges the given context into the scope, creates the channel, picks a
 * lazy or an eager coroutine, attaches the optional completion callback and only then starts it.
 * collectToChannel runs on GlobalScope with an unconfined dispatcher and an exception handler that
 * ignores every error; it forwards each item and cancels its source when it finishes.
 */
package unnamed

import kotlin.BuilderInference
import kotlin.DeprecationLevel
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers

@Deprecated(message = "BroadcastChannel is deprecated in the favour of SharedFlow and is no longer supported", level = DeprecationLevel.ERROR)
fun <E> CoroutineScope.buildChannel(
    context: CoroutineContext = EmptyCoroutineContext,
    capacity: Int = 1,
    start: CoroutineStart = CoroutineStart.LAZY,
    onCompletion: ((cause: Throwable?) -> Unit)? = null,
    @BuilderInference block: suspend ProducerScope<E>.() -> Unit
): BroadcastChannel<E> {
    val newContext = newCoroutineContext(context)
    val channel = BroadcastChannel<E>(capacity)
    // With lazy start the block goes to the lazy coroutine's constructor; any other start mode
    // creates a coroutine that is already active.
    val coroutine = if (start.isLazy)
        LazyBroadcastCoroutine(newContext, channel, block) else
        BroadcastCoroutine(newContext, channel, active = true)

    // The callback is registered before start, so a coroutine that finishes at once still reports
    // its cause.
    onCompletion?.let { handler ->
        coroutine.invokeOnCompletion { cause ->
            handler(cause)
        }
    }
    coroutine.start(start, coroutine, block)
    return coroutine
}

@Deprecated(message = "BroadcastChannel is deprecated in the favour of SharedFlow and is no longer supported", level = DeprecationLevel.ERROR)
fun <E : Any> ReceiveChannel<E>.collectToChannel(
    capacity: Int = 1,
    start: CoroutineStart = CoroutineStart.LAZY
): BroadcastChannel<E> = (GlobalScope + Dispatchers.Unconfined + CoroutineExceptionHandler { _, _ -> }).buildChannel(
    capacity = capacity,
    start = start,
    onCompletion = { error ->
        cancelConsumed(error)
    }) {
    // The loop ends when the source closes, and completion then calls cancelConsumed on the source
    // with the cause.
    for (item in this@collectToChannel) send(item)
}
