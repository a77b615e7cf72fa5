/*
 * Orders LanguageUtils.Language items by ascending position; any other item type makes compare
 * throw ClassCastException.
 */
package com.dornenex.device.ui.common

import com.dornenex.mvpbase.other.LanguageUtils

class DorreLanguagePositionComparator<T> : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        return compareValues( (o1 as LanguageUtils.Language).position,(o2 as LanguageUtils.Language).position)
    }
}
