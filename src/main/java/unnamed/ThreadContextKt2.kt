/*
 * Enters and restores thread-local state for the ThreadContextElementState elements of a coroutine
 * context. enterThreadContext returns a marker when there are none, the single element's saved
 * value when there is one, or a ThreadContextHolder filled by a fold when there are several.
 * restoreThreadContext2 must receive that same value with the same context to undo it.
 */
package unnamed

import kotlin.coroutines.CoroutineContext

@JvmField
val noThreadElements = UndefinedMarker("NO_THREAD_ELEMENTS")

val countAccumulator: (Any?, CoroutineContext.Element) -> Any? = { sum, element -> accumulateCount(sum, element) }

val findThreadLocalElement: (ThreadContextElementState<*>?, CoroutineContext.Element) -> ThreadContextElementState<*>?  = { found , element -> findThreadLocal(found, element) }

val threadStateUpdater: (ThreadContextHolder, CoroutineContext.Element) -> ThreadContextHolder = { state, element -> updateThreadState(state, element) }


// Folds to the single element when there is exactly one, otherwise to a count
fun accumulateCount(sum: Any?, element: CoroutineContext.Element): Any? = if (element !is ThreadContextElementState<*>) sum else (sum as? Int ?: 1).let { if (it != 0) it + 1 else element }


fun findThreadLocal(found: ThreadContextElementState<*>? ,element: CoroutineContext.Element): ThreadContextElementState<*>? {
    return found ?: (element as? ThreadContextElementState<*>)

}

public fun restoreThreadContext2(context: CoroutineContext, oldState: Any?) {
    if (oldState === noThreadElements) return
    if (oldState is ThreadContextHolder) {
        @Suppress("IMPLICIT_CAST_TO_ANY")
        oldState.restore(context)
    } else {
        // This branch is reached only with a single element's saved value, so the first
        // ThreadContextElementState found is that element.
        val state = context.fold<ThreadContextElementState<*>?>(null, findThreadLocalElement)!!
        @Suppress("UNCHECKED_CAST")
        (state as ThreadContextElementState<Any?>).restoreThreadContext(context, oldState)
    }
}

/**
 * Folding from 0, no elements give 0, one gives that element, two give 2 and three give 3. The
 * result is never null because the fold starts from 0 and elements are non-null.
 */
public fun countThreadContextElements(context: CoroutineContext): Any = context.fold(0, countAccumulator)!!

fun updateThreadState(state: ThreadContextHolder, element: CoroutineContext.Element) = state.apply {
    if (element is ThreadContextElementState<*>) {
        @Suppress("IMPLICIT_CAST_TO_ANY", "UNCHECKED_CAST")
        (element as ThreadContextElementState<Any?>)
        // Each element is pushed together with the value its updateThreadContext returned, so the
        // holder can restore them later.
        push(element, element.updateThreadContext(context))
    }
}

@Suppress("IMPLICIT_CAST_TO_ANY")
public fun enterThreadContext(context: CoroutineContext, countOrElement: Any?): Any? = when {
    countOrElement == null -> countThreadContextElements(context)
    else -> countOrElement
}.let { countOrElement -> when {
    countOrElement === 0 -> noThreadElements
    countOrElement is Int -> context.fold(ThreadContextHolder(context, countOrElement), threadStateUpdater)
    else -> {
        (countOrElement as ThreadContextElementState<*>).updateThreadContext(context)
    }
}}
