/*
 * Declares a coroutine dispatcher that exposes its backing Executor and must be closed to release
 * it.
 */
package unnamed

import java.io.Closeable
import java.util.concurrent.Executor
import kotlin.ExperimentalStdlibApi
import kotlin.coroutines.AbstractCoroutineContextKey
import kotlinx.coroutines.CoroutineDispatcher as BackgroundDispatcher

abstract class ExecutorDispatcher : BackgroundDispatcher(), Closeable {
    abstract val executor: Executor

    abstract override fun close()

    /**
     * The cast lambda yields null for any other dispatcher, so looking up this key in a context
     * finds only a dispatcher of this type.
     */
    @ExperimentalStdlibApi
    companion object Key : AbstractCoroutineContextKey<BackgroundDispatcher, ExecutorDispatcher>(BackgroundDispatcher.Key, { it as? ExecutorDispatcher })
}
