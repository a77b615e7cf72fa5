package unnamed

import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.xin.db.bean.DeviceHistoryData
import com.dornenex.xin.db.bean.UserInfo

/**
 * History pulled from a body scale: the scale reports new records, the current user's records
 * come as BodyFat, records nobody claimed (tourist/device history) as DeviceHistoryData.
 */
interface HistoryDataListener {
    fun onHistoryStart() {}

    fun onNewHistory() {}

    fun onBodyFatData(list: List<BodyFat>?) {}

    fun onHistoryData(list: List<DeviceHistoryData>?) {}

    fun onUserInfoSynced(user: UserInfo?) {}

    fun onHistoryEnd() {}

    fun onHistoryEndSuccess() {}

    fun onHistoryFail() {}
}
