/*
 * Reads each property of a CoroutineInfo once, at construction, into read-only properties stored
 * next to a context passed in separately, so readers see the values as they were when the snapshot
 * was made.
 */
package unnamed

import kotlin.PublishedApi
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlin.jvm.JvmName

/**
 * PublishedApi lets public inline functions reference this internal class.
 */
@PublishedApi
internal class CoroutineDebugSnapshot(
    info: CoroutineInfo,
    val context: CoroutineContext,
) {
    val callerFrame: CoroutineStackFrame? = info.callerFrame
    val sequenceNumber: Long = info.sequenceNumber
    val creationStackTrace: List<StackTraceElement> = info.creationStackTrace
    val state: String = info.state
    val lastObservedThread: Thread? = info.lastObservedThread
    val lastObservedFrame: CoroutineStackFrame? = info.lastObservedFrame
    /**
     * Java callers get lastObservedStackTrace() rather than getLastObservedStackTrace().
     */
    @get:JvmName("lastObservedStackTrace")
    val lastObservedStackTrace: List<StackTraceElement> = info.lastObservedStackTrace
}
