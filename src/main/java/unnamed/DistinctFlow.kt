/*
 * Extension operators that wrap a flow in DistinctFlowImpl, which is given a key selector and an
 * equality comparer. The defaults are an identity key and == comparison. distinctImpl returns the
 * receiver unchanged when it is already a DistinctFlowImpl built with the same selector and
 * comparer instances, rather than stacking another wrapper.
 */
package unnamed

/**
 * Kept as single shared instances so that distinctImpl can match them by reference with ===.
 */
val IDENTITY_SELECTOR: (Any?) -> Any? = fun(x: Any?): Any? {
    return (x)
}
val EQUALITY_COMPARER: (object1: Any?, object2: Any?) -> Boolean = fun(a: Any?, b: Any?): Boolean {
    return a == b
}

/**
 * A StateFlow is returned as is, because a StateFlow already skips values equal to its current
 * one.
 */
fun <T> Flow<T>.distinct(): Flow<T> = if (this is StateFlow<*>) this else distinctImpl(
    IDENTITY_SELECTOR, EQUALITY_COMPARER
) as Flow<T>

fun <T> Flow<T>.distinct(equalityComparer: (x: T, y: T) -> Boolean): Flow<T> = distinctImpl(
    IDENTITY_SELECTOR, equalityComparer as (Any?, Any?) -> Boolean
) as Flow<T>

fun <T, K> Flow<T>.distinctBy(keySelector: (x: T) -> K): Flow<T> = distinctImpl(
    keySelector, EQUALITY_COMPARER
) as Flow<T>

// Reuses an existing distinct flow when it was built with the very same selector and comparer.
fun <T> Flow<T>.distinctImpl(
    keySelector: (x: T) -> Any?, equalityComparer: (x: Any?, y: Any?) -> Boolean
): Flow<T> = if (this is DistinctFlowImpl<*> && (this as DistinctFlowImpl<T>).keySelector === keySelector && (this as DistinctFlowImpl<T>).keyComparer === equalityComparer) this else DistinctFlowImpl(
    this, keySelector, equalityComparer
)
