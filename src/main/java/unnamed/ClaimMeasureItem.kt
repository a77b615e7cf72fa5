package unnamed

import com.dornenex.xin.db.bean.DeviceHistoryData
import com.dornenex.xin.db.bean.UserInfo

/**
 * One row of the claim screen: a section header (status 0, title) or a record of the scale that
 * still needs an owner (status 1, historyData), with the user it is assigned to and the
 * difference to that user's last weight.
 */
class ClaimMeasureItem private constructor(
    val status: Int,
    val historyData: DeviceHistoryData?,
    val title: String?
) {
    /** The user the record is (or will be) claimed for. */
    var user: UserInfo? = null

    /** Record weight minus the user's last weight, null when unknown. */
    var weightDiff: Double? = null

    /** The user confirmed the owner of this record. */
    var isClaimed: Boolean = false

    /** Marked for deletion. */
    var isSelected: Boolean = false

    companion object {
        fun fromHistory(data: DeviceHistoryData): ClaimMeasureItem = ClaimMeasureItem(1, data, null)

        fun header(title: String): ClaimMeasureItem = ClaimMeasureItem(0, null, title)
    }
}
