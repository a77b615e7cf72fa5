/*
 * Base job node that always reports itself active with no child list and disposes by asking its
 * job to remove it; job must be assigned before dispose or toString runs.
 */
package unnamed

abstract class AbstractJobHolder : JobNode(), DisposableHandle, Incomplete {
        lateinit var job: JobSupport
        override val isActive: Boolean get() = true
        override val childList get() = null
        override fun dispose() { job.removeNode(this) }
        override fun toString(): String = "${DebugStrings.getClassName(this)}@${DebugStrings.hexHash(this)}[job@${DebugStrings.hexHash(job)}]"
        abstract val handlesCancelling: Boolean
        abstract fun handle(cause: Throwable?)
    }
