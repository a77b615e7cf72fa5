/*
 * A singleton that wraps one CoconutPeripheralController, created at initialization, and routes
 * its callbacks to app-side listeners. Connection goes through connectScale or
 * connectScaleWithData. Both register connectListener for battery and device info, and the data
 * variant also registers scaleListener for measurement events. History sync runs through
 * syncHistory: a SyncHistoryCallback gathers records into the shared historyList, hands them to
 * the caller at the end, and then triggers deleteScaleHistory. deviceInfoListener,
 * scaleDataListener and historyList are shared by all callers, so a later bind or connect replaces
 * the listener that an earlier one set.
 */
package unnamed

import android.content.Context
import com.dornenex.ppbase.PPBodyBaseModel
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.PPUnitType
import com.dornenex.xin.basedevice.BodyFatHelper
import com.dornenex.xin.db.bean.DeviceHistoryData
import com.dornenex.xin.db.bean.UserInfo
import com.norveto.ppscale.util.DateUtil
import com.norveto.ppscale.vo.PPScaleSendState

object BodyFatScaleManager {
    /**
     * Set only through connectScaleWithData or setOnScaleDataListener; scaleListener reads it at
     * each event, so replacing it redirects later events.
     */
    var scaleDataListener: ScaleDataListener? = null
        private set
    var deviceInfoListener: DeviceInfoInterface? = null
    /**
     * Nullable: if it is set to null, incoming records are dropped and onSyncData receives null.
     */
    var historyList: MutableList<DeviceHistoryData>? = ArrayList()

    var controller: CoconutPeripheralController? = null

    init {
        // The property initializer has just left controller null, so this check always passes and
        // one controller is created.
        if (controller == null)
            controller = CoconutPeripheralController()
    }

    fun logDebug(msg: String) {
        Logger.d("msg:$msg")
    }

    private object DeleteHistoryCallback : SendStateCallback {
        override fun onSendState(ppScaleSendState: PPScaleSendState?) {
            // Only the outcome is logged; any state other than PP_SEND_SUCCESS, including null,
            // counts as failure.
            if (ppScaleSendState == PPScaleSendState.PP_SEND_SUCCESS) {
                logDebug("deleteHistory success")
            } else {
                logDebug("deleteHistory fail")
            }
        }

    }

    private class SyncHistoryCallback(private val historyCallback: HistorySyncListener?) : HistoryCallback() {
        override fun monitorHistoryData(data: PPBodyBaseModel, dateStr: String?) {
            logDebug("monitorHistoryData weight: " + data.weight + " dateTime:" + dateStr)
            // The device's date string is turned into a timestamp with the pattern shown before
            // the record is built.
            val history =
                BodyFatHelper.createDeviceHistoryData(data, DateUtil.toTimestamp(dateStr, "yyyy-MM-dd HH:mm:ss"))
            // Records from every sync go into the one shared historyList; monitorHistoryEnd and
            // monitorHistoryFail clear it.
            historyList?.add(history)
        }

        override fun monitorHistoryFail() {
            logDebug("monitorHistoryFail")
            historyList?.clear()
            // A failed sync does not request deletion, so the scale keeps its stored history.
            historyCallback?.onSyncError()
        }

        override fun monitorHistoryEnd(data: PPDeviceModel?) {
            logDebug("monitorHistoryEnd")
            // Deletion of the scale's stored history is requested only here, after the records
            // have been handed to the listener.
            historyCallback?.onSyncData(historyList)
            historyList?.clear()
            deleteScaleHistory()
        }

    }

    fun deleteScaleHistory() {
        logDebug("deleteHistory")
        // type is null when there is no controller or no device model; the support check then
        // decides what happens.
        val type = controller?.deviceModel()?.deviceFuncType

        if (DeviceConfigRepository.supportsHistory(type)) {
            // The delete request goes through sendStartCommand with DeleteHistoryCallback, so its
            // result is only logged and never reported to a caller.
            controller?.sendStartCommand(DeleteHistoryCallback)
        } else {
            logDebug("device does not support")
        }
    }

    fun disconnect() {
        controller?.disconnect()

    }


    fun release() {
        // Stops the OTA flow that fetchData starts through startOta.
        controller?.stopOta()
    }

    var connectListener: DeviceInfoCallback = object : DeviceInfoCallback {
        override fun onBatteryChanged(battery: Int, status: Int) {
            // status is ignored; only the battery level is forwarded.
            deviceInfoListener?.onBatteryLevel(battery)
        }

        override fun onDeviceInfo(data: PPDeviceModel?) {
            // A null model is passed on as null rather than converted.
            val device = data?.let { DeviceUtils.toDevice(it) }
            deviceInfoListener?.onDeviceInfo(device)
        }

        override fun onWifiStateChanged(wifi: Int, r: Int) {
            // 仅在结果为0时上报实际值，否则上报0
            when (r) {
                0 -> {
                    deviceInfoListener?.onWifiStateChanged(wifi)
                }

                else -> {
                    deviceInfoListener?.onWifiStateChanged(0)
                }
            }

        }

    }

    /**
     * Subscribes to battery updates, while rebindDeviceInfo asks for a device-info read instead;
     * both deliver through connectListener to whichever listener was set last.
     */
    fun bindDeviceInfo(onDeviceInfoListener: DeviceInfoInterface) {
        deviceInfoListener = onDeviceInfoListener
        controller?.subscribeBattery(connectListener)
    }

    fun rebindDeviceInfo(onDeviceInfoListener: DeviceInfoInterface) {
        deviceInfoListener = onDeviceInfoListener
        controller?.readDeviceInfo(connectListener)
    }

    fun connectScale(
        deviceModel: PPDeviceModel,
        onScaleConnectStatusListener: ScaleConnectStatusListener
    ) {
        // Listeners are registered before connectDevice so that callbacks raised during connection
        // already find them; DeviceManager.bleStateListener is the state callback handed to the
        // controller.
        DeviceManager.setOnScaleConnectStatusListener(onScaleConnectStatusListener)
        controller?.batteryListener = connectListener
        controller?.connectDevice(deviceModel, DeviceManager.bleStateListener)
    }

    fun connectScaleWithData(
        deviceModel: PPDeviceModel,
        onScaleDataListener: ScaleDataListener
    ) {
        // Unlike connectScale, this also installs scaleListener, which forwards measurement events
        // to the listener set here; the status listener on DeviceManager is left unchanged.
        scaleDataListener = onScaleDataListener
        controller?.setDataChangeListener(scaleListener)
        controller?.batteryListener = connectListener
        controller?.connectDevice(deviceModel, DeviceManager.bleStateListener)
    }

    fun fetchData(context: Context?, mac: String?, listener: OtaStateListener?) {
        // Starts the controller's OTA flow with the given context, MAC and listener; release stops
        // it.
        controller?.startOta(context, mac, listener)
    }

    fun setOnScaleDataListener(listener: ScaleDataListener?) {
        scaleDataListener = listener
    }

    fun syncHistory(historyCallback: HistorySyncListener?) {
        logDebug("syncUserHistoryData")
        val type = controller?.deviceModel()?.deviceFuncType

        if (DeviceConfigRepository.supportsHistory(type)) {
            // Progress is reported before enableHistory, so the caller sees it even if the
            // callback answers at once; unsupported devices get onSyncError straight away with no
            // progress call.
            historyCallback?.onSyncProgress()
            // Each sync gets a new callback object, but all of them write into the same
            // historyList.
            controller?.enableHistory(SyncHistoryCallback(historyCallback))
        } else {
            logDebug("device does not support")
            historyCallback?.onSyncError()
        }
    }

    val scaleListener: ScaleDataChangeListener = object : ScaleDataChangeListener {
        override fun onDeviceConnected(
            bodyBaseModel: PPBodyBaseModel?,
            deviceModel: PPDeviceModel?
        ) {
            // Only the body model is forwarded; deviceModel is dropped.
            scaleDataListener?.onDeviceConnected(bodyBaseModel)
        }

        // Disconnect, shutdown and impedance events are ignored, so a ScaleDataListener never
        // hears of them.
        override fun onDeviceDisconnected(
            bodyBaseModel: PPBodyBaseModel?,
            deviceModel: PPDeviceModel?
        ) {
        }

        override fun onDeviceShutdown() {
        }

        override fun onImpedanceFatting() {
        }

        override fun onScanStarted() {
            scaleDataListener?.onScanStarted()
        }

        override fun onDeviceReady(
            bodyBaseModel: PPBodyBaseModel?,
            deviceModel: PPDeviceModel?
        ) {
            scaleDataListener?.onDeviceReady(bodyBaseModel)
        }

    }


    fun setSendCallback(callback: SendStateCallback?) {
        // The callback is handed to requestWrite; nothing is stored here.
        controller?.requestWrite(callback)
    }

    fun sendUserAndUnit(
        unitType: PPUnitType,
        info: UserInfo?,
        callback: SendStateCallback?
    ) {

        // BodyFatHelper.createUserModel turns UserInfo into the model the controller sends along
        // with the unit, and the outcome arrives through callback.
        controller?.sendUserInfo(unitType, BodyFatHelper.createUserModel(info), callback)

    }


}
