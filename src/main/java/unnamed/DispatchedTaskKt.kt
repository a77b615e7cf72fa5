/*
 * Resumes the continuation of a ContinuationDispatchTask in one of three ways: by handing the task
 * to its dispatcher, by running it on the thread-local unconfined event loop, or by resuming it
 * directly. resumeMode picks the way, and resumeCore turns the task's taken state into a Result
 * and resumes with it. On the undispatched path, resumeCore installs the continuation's thread
 * context and restores it afterwards. The MODE_ constants are the resume modes that these checks
 * compare.
 */
package unnamed

import kotlin.PublishedApi
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

/**
 * The dispatcher is used only when the requested mode is not undispatched, the continuation is a
 * ContinuationWrapper, and the task's own mode and the requested mode agree on cancellability. For
 * example, a task in MODE_CANCELLABLE resumed with MODE_CANCELLABLE_REUSABLE goes to the
 * dispatcher, while the same task resumed with MODE_ATOMIC goes straight to resumeCore.
 */
public fun <T> ContinuationDispatchTask<T>.resumeMode(resumeMode: Int): Unit {
    val contImpl: Continuation<T> = getContinuation()
    val isUndispatched: Boolean = resumeMode == MODE_UNDISPATCHED
    if (!isUndispatched && contImpl is ContinuationWrapper<*> && this.resumeMode.isCancellableMode == resumeMode.isCancellableMode) {
        val dispatcher: CoroutineDispatcher = contImpl.dispatcher
        val context: CoroutineContext = contImpl.context
        // If the dispatcher reports that no dispatch is needed, the task runs on this thread's
        // unconfined event loop.
        if (DispatcherUtil.isDispatchNeeded(dispatcher, context)) {
            DispatcherUtil.dispatch(dispatcher, context, this)
        } else {
            runUnconfinedLoop()
        }
    } else {
        resumeCore(contImpl, isUndispatched)
    }
}

@PublishedApi
internal const val MODE_ATOMIC: Int = 0

@PublishedApi
internal const val MODE_CANCELLABLE: Int = 1

@PublishedApi
internal const val MODE_CANCELLABLE_REUSABLE: Int = 2

@PublishedApi
internal const val MODE_UNDISPATCHED: Int = 4

@PublishedApi
internal const val MODE_UNINITIALIZED: Int = -1

/**
 * Only modes 1 and 2 are cancellable; atomic, undispatched and uninitialized modes are not.
 */
@PublishedApi
internal val Int.isCancellableMode: Boolean
    get() = this == MODE_CANCELLABLE || this == MODE_CANCELLABLE_REUSABLE

internal val Int.isReusableMode: Boolean
    get() = this == MODE_CANCELLABLE_REUSABLE

internal fun <T> ContinuationDispatchTask<T>.resumeCore(
    contImpl: Continuation<T>,
    isUndispatched: Boolean
) {
    // The state is taken once, and both the exception check and the success value are read from
    // that single snapshot.
    val state: Any? = takeState()
    val exception: Throwable? = getExceptionalResult(state)
    // An exceptional result takes precedence over the successful value
    val result: Result<T> = when {
        exception != null -> {
            Result.failure(exception)
        }
        else -> Result.success(getSuccessfulResult(state))
    }

    if (isUndispatched) {
        // Undispatched resumption requires contImpl to be a ContinuationWrapper, and this cast
        // throws otherwise.
        val contWrapper = contImpl as ContinuationWrapper<T>
        val continuation: Continuation<T> = contWrapper.delegate
        val countOrElement: Any? = contWrapper.countOrElement
        val context: CoroutineContext = continuation.context
        // Install the thread context of the continuation while it is resumed
        val oldValue: Any? = ThreadContextUtil.updateThreadContext(context, countOrElement)
        // NO_THREAD_ELEMENTS means the context has no thread elements, so no undispatched
        // completion is tracked for the restore step.
        val undispatchedCompletion = if (oldValue !== ThreadContextUtil.NO_THREAD_ELEMENTS) {
            CoroutineContextUtil.updateUndispatchedCompletion(continuation, context, oldValue)
        } else {
            null
        }
        try {
            contWrapper.delegate.resumeWith(result)
        } finally {
            // The old context is restored unless an undispatched completion exists and its
            // clearThreadContext returns false.
            if (undispatchedCompletion == null || undispatchedCompletion.clearThreadContext()) {
                ThreadContextUtil.restoreThreadContext(context, oldValue)
            }
        }
    } else {
        contImpl.resumeWith(result)
    }
}

internal fun <T> ContinuationDispatchTask<T>.runUnconfinedLoop() {
    // When dispatcher does not need a dispatch
    val eventLoop: EventLoop = ThreadLocalEventLoop.eventLoop
    // A nested call while the loop is already draining only queues the task, and the outer loop
    // then runs it.
    if (eventLoop.isUnconfinedLoopActive) {
        // When unconfined loop is active -- dispatch continuation for execution to queue
        eventLoop.dispatchUnconfined(this)
    } else {
        // Otherwise, run unconfined loop until all tasks are executed
        eventLoop.incrementUseCount(unconfined = true)
        try {
            resumeCore(getContinuation(), isUndispatched = true)
            // Queued unconfined tasks are drained until processUnconfinedEvent returns false.
            while (eventLoop.processUnconfinedEvent()) { /* just loop */ }
        } catch (e: Throwable) {
            // Any throwable from the resume or from queued tasks goes to handleFatalException, and
            // the use count is still decremented in finally.
            handleFatalException(e)
        } finally {
            eventLoop.decrementUseCount(unconfined = true)
        }
    }
}

internal fun Continuation<*>.resumeWithException(e: Throwable) {
    resumeWith(Result.failure(e))
}

/**
 * This is the same drain-and-count pattern as runUnconfinedLoop, but it runs the caller's block
 * first instead of resuming the task.
 */
internal inline fun ContinuationDispatchTask<*>.runUnconfinedBlock(eventLoop: EventLoop, block: () -> Unit) {
    eventLoop.incrementUseCount(unconfined = true)
    try {
        block()
        while (eventLoop.processUnconfinedEvent()) { /* just loop */ }
    } catch (e: Throwable) {
        handleFatalException(e)
    } finally {
        eventLoop.decrementUseCount(unconfined = true)
    }
}
