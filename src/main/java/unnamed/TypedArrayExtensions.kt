package unnamed

import android.content.res.TypedArray

import androidx.annotation.StyleableRes

/**
 * Retrieves the colors of the array resource referenced by the attribute at the specified index.
 *
 * @param index Index of attribute to retrieve.
 *
 * @return IntArray containing the colors of the referenced array resource, or null if the attribute is undefined.
 */
internal fun TypedArray.getColorArray(@StyleableRes index: Int): IntArray? {
    // 0 is returned when the attribute is undefined or is not a resource reference, which leads to
    // null.
    val resId = getResourceId(index, 0)
    return if (resId != 0) {
        val ta = resources.obtainTypedArray(resId)
        // Entries that cannot be read as colors become 0. The inner array is recycled after
        // reading.
        IntArray(ta.length()) { ta.getColor(it, 0) }.also {
            ta.recycle()
        }
    } else {
        null
    }
}
