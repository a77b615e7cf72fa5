package unnamed

import kotlin.DeprecationLevel
import kotlin.ReplaceWith

/**
 * Sends [element] to this channel; if [trySend] does not accept it right away,
 * the caller thread blocks until [send] completes.
 */
@Deprecated(
    message = "Deprecated in the favour of 'trySendBlocking'. Consider handling the result of 'trySendBlocking' explicitly and rethrow exception if necessary",
    level = DeprecationLevel.HIDDEN,
    replaceWith = ReplaceWith("trySendBlocking(element)")
)
/**
 * runBlocking blocks the calling thread. An interrupt while it waits surfaces as
 * InterruptedException.
 */
@Throws(InterruptedException::class)
public fun <E> SendChannel<E>.sendBlocking(element: E) {
    // Fast path: the element was accepted without suspending
    if (trySend(element).isSuccess)
        return
    // Slow path: block the caller until the element is sent
    runBlocking {
        send(element)
    }
}

/**
 * Tries [trySend] first; if that fails, blocks the caller until [send] completes
 * and reports the outcome as a [ChannelResult] instead of throwing.
 */
@Throws(InterruptedException::class)
public fun <E> SendChannel<E>.trySendBlocking(element: E): ChannelResult<Unit> {
    // onSuccess returns from the whole function, so runBlocking is reached only when trySend
    // fails.
    trySend(element).onSuccess { return ChannelResult.success(Unit) }
    return runBlocking {
        // A failing send, such as on a closed channel, becomes a closed result that carries the
        // cause instead of throwing.
        val r = runCatching { send(element) }
        if (r.isSuccess) ChannelResult.success(Unit)
        else ChannelResult.closed(r.exceptionOrNull())
    }
}
