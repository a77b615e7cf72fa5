/*
 * Sorts files by last-modified time in descending order, so newer ones come first.
 */
package unnamed

import java.io.File
import java.util.Comparator

// 按修改时间倒序排序

class NewestFirstComparator : Comparator<File> {
    override fun compare(o1: File, o2: File): Int = o2.lastModified().compareTo(o1.lastModified())
}
