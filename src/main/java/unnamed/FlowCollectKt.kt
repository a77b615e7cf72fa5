package unnamed

import kotlinx.coroutines.flow.Flow

/**
 * Collects given flow and puts all emitted values into the given collection
 */
suspend fun <T, C : MutableCollection<in T>> Flow<T>.collectTo(collection: C): C {
    // A set silently drops duplicate values, and the same collection instance is returned, not a
    // copy.
    collect { value -> collection.add(value) }
    return collection
}

/**
 * Collects given flow into a [list]
 */
suspend inline fun <T> Flow<T>.toList(list: MutableList<T> = ArrayList()): List<T> = collectTo(list)

/**
 * Collects given flow into a [set]
 */
suspend inline fun <T> Flow<T>.toSet(set: MutableSet<T> = LinkedHashSet()): Set<T> = collectTo(set)
