package unnamed

import com.dornenex.ppbase.PPBodyBaseModel
import com.dornenex.ppbase.PPDeviceModel

/**
 * Receives the measurements stored on a scale while they are read out (F200): each record with its
 * clock ("yyyy-MM-dd HH:mm:ss"), then the end of the read-out or its failure.
 */
abstract class HistoryCallback {
    abstract fun monitorHistoryData(data: PPBodyBaseModel, dateStr: String?)

    open fun monitorHistoryStart() {}

    open fun monitorHistoryFail() {}

    open fun monitorHistoryEnd(data: PPDeviceModel?) {}
}
