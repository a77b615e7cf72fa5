package unnamed

import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.util.Logger
import java.util.UUID

/**
 * Base of the per-family protocol handlers (BorreManager, ScaleProtocolHandler, ScaleHistorySyncer,
 * KorreFoodScaleProtocol, KorreFoodScaleManager). A delegate passes each notification of the
 * connected scale to parseData; F1 carries the RGB/light replies, the other characteristics the
 * command replies and data frames, which the subclass parses in handleReceivedData. Frames that no
 * subclass knows end here and are logged.
 */
open class DeviceDataHandler {

    var deviceModel: PPDeviceModel? = null
    var syncUserListener: SyncUserListener? = null
    var colorModeCallback: ColorModeCallback? = null
    var dfuListener: DfuCallback? = null
    var stateListener: BleWorkStateListener? = null
    /** Packets of a multi-packet reply (user list, history), appended until its end frame. */
    var historyData: StringBuilder? = StringBuilder()
    /** History segments collected before they are parsed at the end of a history sync. */
    val historyChunks: MutableList<String> = ArrayList()
    /** Packet indexes already taken, so that a repeated packet is dropped. */
    var userIdList: MutableList<String>? = ArrayList()

    /** The delegate that sends this family's commands. */
    open fun getScaleManager(): BaseScaleDelegate? = null

    /** The businesses' name for setting dfuListener (the base handler is the Torre one). */
    fun setTorreDFUListener(listener: DfuCallback?) {
        dfuListener = listener
    }

    /** A notification of the connected scale, as hex. */
    fun parseData(reciveData: String, device: PPDeviceModel?, characterUUID: UUID?) {
        deviceModel = device
        if (characterUUID.toString().contains("0000fff1")) {
            handleRgbBack(reciveData)
        } else {
            handleReceivedData(reciveData)
        }
    }

    /** A DFU acknowledgement of the connected scale. */
    fun parseDfuAck(value: ByteArray, device: PPDeviceModel?, characterUUID: UUID?) {
        deviceModel = device
        Logger.d("DeviceDataHandler DFU ack ${value.size} bytes on $characterUUID, dfuListener = $dfuListener")
    }

    open fun handleReceivedData(reciveData: String) {
        Logger.d("DeviceDataHandler unhandled frame $reciveData")
    }

    open fun handleRgbBack(reciveData: String) {
        Logger.d("DeviceDataHandler unhandled F1 frame $reciveData")
    }

    open fun handleUserInfoEdit(reciveData: String) {
        Logger.d("DeviceDataHandler unhandled user-info frame $reciveData")
    }

    open fun syncHistory(historyData: String) {}

    open fun processHistoryData() {}

    open fun parseHistoryData(historyData: String) {}

    open fun parseImpedanceHistory() {}

    open fun parseHistoryItem(memberID: String?, itemStrHex: String) {}

    open fun handleUserInfoListEnd() {}

    open fun sendSettingsToCallback() {}

    fun clearHistoryData() {
        historyData = StringBuilder()
    }

    /** Drops what a previous sync left: buffered packets, segments and seen packet indexes. */
    open fun resetData() {
        clearHistoryData()
        historyChunks.clear()
        userIdList?.clear()
    }
}
