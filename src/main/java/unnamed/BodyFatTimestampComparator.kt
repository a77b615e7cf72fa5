/*
 * Orders BodyFat records by timestamp, earliest first, so a sorted list ends with the newest
 * record.
 */
package unnamed

import com.dornenex.xin.db.bean.BodyFat

/**
 * 按时间戳排序 BodyFat
 */
class BodyFatTimestampComparator : Comparator<BodyFat> {
    override fun compare(lhs: BodyFat, rhs: BodyFat): Int {
        // 升序
        return compareValues(lhs.timestamp, rhs.timestamp)
    }
}
