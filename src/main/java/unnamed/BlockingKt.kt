/*
 * Runs a plain function synchronously with a guard entered on a context captured from the given
 * one. withBlockingContext suspends through CoroutineLauncher.runInScope, which leads to
 * runBlocking and then to blockingInvoke.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

const val VALUE_ZERO: Int = 0

const val VALUE_ONE: Int = 1

const val VALUE_TWO: Int = 2

const val VALUE_THREE: Int = 3

fun <T> runBlocking(context: CoroutineContext, block: () -> T): T = blockingInvoke(context, block)

/**
 * The block runs with the coroutineContext of the receiver that runInScope supplies, not with the
 * context argument itself.
 */
suspend fun <T> withBlockingContext(context: CoroutineContext = EmptyCoroutineContext, block: () -> T): T = CoroutineLauncher.runInScope(context) { runBlocking(this.coroutineContext, block) }

// Runs the block while the guard is bound to the context; an interrupt is turned into a cancellation.
fun <T> blockingInvoke(context: CoroutineContext, block: () -> T): T = try {
    // The guard is created inside the outer try, so an InterruptedException from enter, from the
    // block or from exit is converted.
    val guard = BlockingContextGuard().apply { enter(captureThreadContext(context)) }
    try {
        block()
    } finally {
        // exit runs even when the block throws.
        guard.exit()
    }
} catch (exception: InterruptedException) {
    val parentProvidedCancellationException = CancellationException("Blocking call was interrupted due to parent cancellation")
    // The original InterruptedException is kept as the cause.
    parentProvidedCancellationException.initCause(exception)
    throw parentProvidedCancellationException
}
