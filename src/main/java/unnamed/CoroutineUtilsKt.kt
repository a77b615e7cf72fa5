/*
 * Helpers that resume a continuation with a value or an exception, and bridges that turn a
 * callback-style block into a suspend call. dispatchResume and dispatchException look for a
 * MainDispatcher in the continuation's context and route the resume through it when one is
 * present. The four suspend functions wrap the continuation in SuspendResultBridge or
 * ResumableScope and hand that scope to the block. They then return whatever awaitResult gives,
 * which the doc comments describe as the result or the suspension marker.
 */
package unnamed

import kotlin.Result
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * 恢复挂起函数并返回结果值
 */
fun <T> resumeWithValue(continuation: do0<in T>, value: T) {
    dispatchResume(continuation, value)
}

/**
 * 恢复挂起函数并返回异常
 */
fun resumeWithException(continuation: do0<*>, e: Throwable) {
    dispatchException(continuation, e)
}

/**
 * 分发数据消息
 */
fun <T> dispatchResume(continuation: do0<in T>, value: T) {
    // When a MainDispatcher element is present, the resume goes through z with that dispatcher;
    // without one, the continuation resumes in place with Result.success.
    val dispatcher = continuation.context.get(MainDispatcher.Key)
    if (dispatcher != null) {
        continuation.z(dispatcher, value)
    } else {
        continuation.resumeWith(Result.success(value))
    }
}

/**
 * 分发错误消息
 */
fun dispatchException(continuation: do0<*>, e: Throwable) {
    val dispatcher = continuation.context.get(MainDispatcher.Key)
    if (dispatcher != null) {
        continuation.h(dispatcher, e)
    } else {
        continuation.resumeWith(Result.failure(e))
    }
}

/**
 * 在 [SuspendResultBridge] 中执行 function，返回其结果或挂起标记
 */
@PublishedApi
internal suspend fun <R> suspendCancellableWith(function: (SuspendScope<R>) -> Unit): R = suspendCoroutineUninterceptedOrReturn { continuation ->
    val bridge = SuspendResultBridge(continuation)
    // A throw from function is passed to the bridge as an exception instead of escaping, so the
    // caller gets it through the same resume path as an explicit failure.
    try {
        function(bridge)
    } catch (e: Throwable) {
        bridge.resumeWithException(e)
    }
    bridge.awaitResult()
}

/**
 * 在 [SuspendResultBridge] 中执行 function，返回其结果或挂起标记
 */
@PublishedApi
internal suspend inline fun <R> suspendCancellableWithInline(crossinline function: (SuspendScope<R>) -> Unit): R = suspendCoroutineUninterceptedOrReturn { continuation ->
    val bridge = SuspendResultBridge(continuation)
    try {
        function(bridge)
    } catch (e: Throwable) {
        bridge.resumeWithException(e)
    }
    bridge.awaitResult()
}

/**
 * 在 [ResumableScope] 中执行 function，返回其结果或挂起标记
 */
@PublishedApi
internal suspend fun <R> suspendChannelWith(function: (SuspendScope<R>) -> Unit): R = suspendCoroutineUninterceptedOrReturn { continuation ->
    val scope = ResumableScope(continuation)
    try {
        function(scope)
    } catch (e: Throwable) {
        scope.resumeWithException(e)
    }
    scope.awaitResult()
}

/**
 * 在 [ResumableScope] 中执行 function，返回其结果或挂起标记
 */
@PublishedApi
internal suspend inline fun <R> suspendChannelWithInline(crossinline function: (SuspendScope<R>) -> Unit): R = suspendCoroutineUninterceptedOrReturn { continuation ->
    val scope = ResumableScope(continuation)
    try {
        function(scope)
    } catch (e: Throwable) {
        scope.resumeWithException(e)
    }
    scope.awaitResult()
}
