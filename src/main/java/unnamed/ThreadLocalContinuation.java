/*
 * A coroutine that saves a coroutine context and its old thread-context value in a ThreadLocal, so
 * the thread's state can be put back after an undispatched resume. The constructor may save a
 * pair, and afterResume and afterCompletionUndispatched restore and remove it. The volatile flag
 * lets restore skip the ThreadLocal lookup when nothing was ever saved.
 */
package unnamed;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ThreadLocalContinuation<T> extends ScopeCoroutine<T> {

    /**
     * Set by saveThreadContext and never cleared, so once true every restore reads the
     * ThreadLocal.
     */
    private volatile boolean threadLocalIsSet;

    @NotNull
    public final ThreadLocal<Pair<CoroutineContext, Object>> contextHolder = new ThreadLocal<>();

    public ThreadLocalContinuation(@NotNull CoroutineContext context, @NotNull Continuation<? super T> uCont) {
        // Adds UndispatchedMarker to the context only when it is absent, so it is never added
        // twice.
        super(context.get(UndispatchedMarker.INSTANCE) == null ? context.plus(UndispatchedMarker.INSTANCE) : context, uCont);

        ContinuationInterceptor interceptor = uCont.getContext().get(ContinuationInterceptor.Key);
        // When the interceptor is not a BackgroundDispatcher, the context is installed and then
        // restored at once. This obtains the previous value, which is saved so it can be restored
        // later.
        if (!(interceptor instanceof BackgroundDispatcher)) {
            Object oldValue = ThreadContextKt2.updateThreadContext(context, null);
            ThreadContextKt2.restoreThreadContext(context, oldValue);

            saveThreadContext(context, oldValue);
        }
    }

    @Override
    public void afterCompletionUndispatched() {
        restoreThreadContext();
    }

    /**
     * Always removes the current thread's entry. Returns false only when a context was saved on
     * this coroutine but this thread holds none; afterResume then skips its own restore.
     */
    public final boolean removeThreadLocal() {
        boolean hasRemoved = true;
        if (threadLocalIsSet) {
            if (contextHolder.get() == null) {
                hasRemoved = false;
            }
        }
        contextHolder.remove();
        return hasRemoved;
    }

    public final void restoreThreadContext() {
        if (!threadLocalIsSet) {
            return;
        }
        // The ThreadLocal is per thread, so a pair saved on another thread is invisible here and
        // nothing is restored.
        Pair<CoroutineContext, Object> pair = contextHolder.get();
        if (pair != null) {
            CoroutineContext oldContext = pair.component1();
            Object oldValue = pair.component2();

            ThreadContextKt2.restoreThreadContext(oldContext, oldValue);
        }
        contextHolder.remove();
    }

    public final void saveThreadContext(@NotNull CoroutineContext context, @Nullable Object result) {
        // The flag is set before the pair is stored, so a restore that runs afterwards does not
        // skip the lookup.
        threadLocalIsSet = true;
        contextHolder.set(TuplesKt.to(context, result));
    }

    @Override
    public void afterResume(@Nullable Object result) {
        // Puts back any saved context before the caller's context is installed for the resume.
        restoreThreadContext();
        Object state = CompletionStates.recoverResult(result, continuation);

        Continuation<T> uCont = continuation;
        CoroutineContext context = uCont.getContext();
        Object oldValue = ThreadContextKt2.updateThreadContext(context, null);

        ThreadLocalContinuation<?> undispatchedCompletion = null;
        // A completion is registered only when updateThreadContext reports thread elements. When
        // it returns NO_THREAD_ELEMENTS, the restore in the finally block always runs.
        if (oldValue != ThreadContextKt2.NO_THREAD_ELEMENTS) {
            undispatchedCompletion = ThreadContextUtil.updateUndispatchedCompletion(uCont, context, oldValue);
        }

        try {
            continuation.resumeWith(state);
            Unit unit = Unit.INSTANCE;
        } finally {
            // Restores the thread context unless an undispatched completion exists and its
            // removeThreadLocal returns false. The finally block runs even when resumeWith throws.
            if (undispatchedCompletion == null || undispatchedCompletion.removeThreadLocal()) {
                ThreadContextKt2.restoreThreadContext(context, oldValue);
            }
        }
    }
}
