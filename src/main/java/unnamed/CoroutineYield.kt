package unnamed

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * Resumes the caller through its dispatcher so that other coroutines can run first;
 * returns at once when the continuation has nothing to be dispatched through.
 */
public suspend fun yieldIfNeeded(): Unit = suspendCoroutineUninterceptedOrReturn sc@ { cont ->
    val context = cont.context
    ContextGuards.ensureActive(context)
    val dispatcher = cont.intercepted() as? ContinuationWrapper ?: return@sc Unit
    if (ContinuationUtils.isSameDispatcher(dispatcher.dispatcher, context)) {
        dispatcher.resumeIn(context, Unit)
        return@sc COROUTINE_SUSPENDED
    }
    val marker = YieldMarker()
    val newContext = cont.context + marker
    dispatcher.resumeIn(newContext, Unit)
    if (!marker.flag) return@sc COROUTINE_SUSPENDED
    if (ContinuationUtils.isDispatchNeeded(dispatcher)) {
        COROUTINE_SUSPENDED
    } else {
        Unit
    }
}
