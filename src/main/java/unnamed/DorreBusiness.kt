package unnamed

import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.PPUnitType
import com.dornenex.ppbase.vo.PPUserModel
import com.norveto.ppscale.business.ble.configWifi.PPConfigStateMenu
import com.norveto.ppscale.vo.PPScaleSendState
import com.norveto.ppscale.vo.PPSyncUserErrorType
import java.util.TimeZone

/**
 * The Dorre business (BleConnectController.protocol(), used by DeviceSyncManager): binds
 * DorreDeviceDelegate, whose replies ScaleHistorySyncer parses. The user sync, seven-weight sync,
 * the edit-state callback and the disconnect run on the delegate and handler. The other Dorre
 * requests (battery, info, unit, Wi-Fi, measurement, history read-out, reset, log, OTA ...) have no
 * frame in the tree: nothing is sent, and each reports failure through the callback it was given,
 * or only logs where that callback has no failure path.
 */
class DorreBusiness : BaseBusiness() {

    /** Receives the live measurement of the scale. */
    private var dataCallback: ScaleListener2? = null

    /** Receives the Wi-Fi/mode answers of the scale. */
    private var configWifiCallback: ConfigWifiCallback? = null

    init {
        initDelegate()
    }

    override fun initDelegate() {
        setDelegate(DorreDeviceDelegate.getInstance())
    }

    fun getDorreDelegate(): DorreDeviceDelegate = getDelegate() as DorreDeviceDelegate

    override fun getScaleManager(): ScaleHistorySyncer = ScaleHistorySyncer.instance

    private fun notDefined(request: String) {
        Logger.d("Dorre $request: the frame is not defined, nothing sent")
    }

    private fun sendFailed(request: String, callback: SendStateCallback?) {
        notDefined(request)
        callback?.onSendState(PPScaleSendState.PP_SEND_FAIL)
    }

    // ---- user sync (delegate and handler) ----

    fun setUserInfoInterface(listener: SyncUserListener?) {
        getScaleManager().syncUserListener = listener
    }

    fun syncUserInfo(user: PPUserModel, listener: SyncUserListener?) {
        startUserDataSync(user, listener)
    }

    /** The scale's user list reaches the listener through ScaleHistorySyncer (onUsersSynced). */
    fun getUserList(listener: SyncUserListener?) {
        getScaleManager().syncUserListener = listener
        notDefined("getUserList")
        listener?.onSyncUserError(PPSyncUserErrorType.PPSyncUserErrorTypeFail)
    }

    fun syncUserSevenWeighInfo(user: PPUserModel, listener: SyncUserListener?) {
        getScaleManager().syncUserListener = listener
        getDorreDelegate().syncUserSevenWeightStart(user)
    }

    fun confirmCurrentUser(user: PPUserModel, listener: SyncUserListener?) {
        notDefined("confirmCurrentUser ${user.memberID}")
        listener?.onSyncEnd()
    }

    fun deleteUser(user: PPUserModel, listener: SyncUserListener?) {
        notDefined("deleteUser ${user.userID}")
        listener?.onUserAdded(user)
    }

    fun clearData(callback: ClearDataInterface?) {
        notDefined("clearData")
        callback?.onClearFail()
    }

    // ---- device state ----

    /** Device-state replies (user-info edit flag "46") go to this callback. */
    fun observeMode(callback: ColorModeCallback?) {
        getScaleManager().colorModeCallback = callback
    }

    fun setWifiStatusCallback(callback: ConfigWifiCallback?) {
        configWifiCallback = callback
    }

    fun registerMode(callback: ConfigWifiCallback?) {
        configWifiCallback = callback
    }

    fun resumeMode(callback: ConfigWifiCallback?) {
        configWifiCallback = callback
        notDefined("resumeMode")
    }

    /** Reads the scale's Wi-Fi MAC; none is read, so the callback hears an empty one. */
    fun bindMode(callback: ConfigWifiCallback?) {
        configWifiCallback = callback
        notDefined("read Wi-Fi MAC")
        callback?.onWifiMacRead("")
    }

    fun readBattery(callback: ColorModeCallback?) = notDefined("readBattery")

    fun readDeviceInfo(callback: ColorModeCallback?) = notDefined("readDeviceInfo")

    fun readDeviceInfoAsync(callback: DeviceCallback?) = notDefined("readDeviceInfoAsync")

    fun readDeviceSerial(callback: DeviceCallback?) = notDefined("readDeviceSerial")

    fun readDeviceSettings(callback: DeviceCallback?) = notDefined("readDeviceSettings")

    fun getMeasureBodyFatModuleSwitch(callback: ColorModeCallback?) = notDefined("getMeasureBodyFatModuleSwitch")

    fun getMeasureHeartRateModuleSwitch(callback: ColorModeCallback?) = notDefined("getMeasureHeartRateModuleSwitch")

    fun enableModeSwitch(mode: Int, callback: ColorModeCallback?) = notDefined("enableModeSwitch $mode")

    fun disableModeSwitch(mode: Int, callback: ColorModeCallback?) = notDefined("disableModeSwitch $mode")

    fun sendModeCommand(type: Int, mode: Int, callback: ColorModeCallback?) = notDefined("sendModeCommand $type $mode")

    fun setLanguage(language: Int, callback: DeviceCallback?) = notDefined("setLanguage $language")

    fun setLight(light: Int, callback: DeviceCallback?) {
        notDefined("setLight $light")
        callback?.onLightReviseFail()
    }

    fun resetDevice(callback: DeviceCallback?) {
        notDefined("resetDevice")
        callback?.onResetStateFail()
    }

    fun sendControl(type: Int, control: Int, value: Double, callback: SendStateCallback?) =
        sendFailed("sendControl $type $control $value", callback)

    fun syncTime(callback: SendStateCallback?) {
        val now = System.currentTimeMillis()
        getDorreDelegate().sendTimeCommand(now, TimeZone.getDefault().getOffset(now) / 1000, callback)
    }

    fun syncUnit(unit: PPUnitType, callback: SendStateCallback?) = sendFailed("syncUnit $unit", callback)

    // ---- Wi-Fi ----

    fun configWifi(domain: String, ssid: String, password: String, callback: ConfigWifiCallback?) {
        configWifiCallback = callback
        notDefined("configWifi $ssid")
        callback?.onConfigState(PPConfigStateMenu.CONFIG_STATE_ERROR_TYPE_DATA_SEND_SSID_FAIL, "not sent")
    }

    fun exitWifiConfig() = notDefined("exitWifiConfig")

    // ---- measurement ----

    fun setDataCallback(callback: ScaleListener2?) {
        dataCallback = callback
    }

    fun startMeasure(callback: SendStateCallback?) = sendFailed("startMeasure", callback)

    fun stopMeasure() = notDefined("stopMeasure")

    fun releaseMeasure(callback: SendStateCallback?) = sendFailed("releaseMeasure", callback)

    fun finishMeasure() = notDefined("finishMeasure")

    // ---- history ----

    fun syncUserHistoryData(user: PPUserModel, callback: HistoryCallback?) {
        getScaleManager().historyCallback = callback
        notDefined("syncUserHistoryData ${user.memberID}")
        callback?.monitorHistoryFail()
    }

    fun syncTouristHistory(callback: HistoryCallback?) {
        getScaleManager().historyCallback = callback
        notDefined("syncTouristHistory")
        callback?.monitorHistoryFail()
    }

    // ---- log, firmware, connection ----

    fun syncLog(logFilePath: String, callback: DeviceLogCallback?) = notDefined("syncLog $logFilePath")

    override fun startDfu(path: String?, callback: DfuCallback?) {
        getScaleManager().dfuListener = callback
        notDefined("startDfu")
        callback?.onDfuError("not sent")
    }

    fun startDfuWithVersion(path: String?, version: String?, callback: DfuCallback?) {
        getScaleManager().dfuListener = callback
        notDefined("startDfu $version")
        callback?.onDfuError("not sent")
    }

    fun startUserOTA(listener: OtaStateListener?) {
        notDefined("startUserOTA")
        listener?.onError(0)
    }

    fun disconnectDevice() {
        getDorreDelegate().disconnect()
    }

    companion object {
        private val lazyInstance = lazy { DorreBusiness() }

        fun getInstance(): DorreBusiness = lazyInstance.value
    }
}
