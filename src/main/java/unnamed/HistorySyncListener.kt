package unnamed

import com.dornenex.xin.db.bean.DeviceHistoryData

/**
 * Outcome of reading the measurements stored on a scale, for the screens: the read-out started
 * (a progress dialog may show), the records it gave (the list may be cleared after the call), or
 * its failure.
 */
interface HistorySyncListener {
    fun onSyncProgress() {}

    fun onSyncData(historys: List<DeviceHistoryData>?) {}

    fun onSyncError() {}
}
