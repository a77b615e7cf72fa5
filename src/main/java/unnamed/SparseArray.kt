/*
 * Builds a new SparseArray with the same keys, each value passed through modifier, and leaves the
 * source unchanged.
 */
package unnamed

import android.util.SparseArray

fun <T, R> SparseArray<T>.mapValues(modifier: (T) -> R): SparseArray<R> {
    val list = SparseArray<R>(size())
    for (i in 0 until size()) {
        list.put(keyAt(i), modifier(valueAt(i)))
    }
    return list
}
