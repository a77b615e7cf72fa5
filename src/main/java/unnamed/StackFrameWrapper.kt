/*
 * Presents a given stack trace element as a coroutine stack frame, linked to an optional caller
 * frame.
 */
package unnamed

import kotlin.coroutines.jvm.internal.CoroutineStackFrame

class StackFrameWrapper(override val callerFrame: CoroutineStackFrame?, private val stackTraceElement: StackTraceElement) :
    CoroutineStackFrame {
    override fun getStackTraceElement(): StackTraceElement = stackTraceElement
}
