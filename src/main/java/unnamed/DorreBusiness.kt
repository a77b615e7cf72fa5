package unnamed

import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.PPUnitType
import com.dornenex.ppbase.vo.PPUserModel
import java.util.TimeZone

/**
 * The Dorre business (BleConnectController.protocol(), used by DeviceSyncManager): binds
 * DorreDeviceDelegate, whose replies ScaleHistorySyncer parses. The user sync, seven-weight sync,
 * the edit-state callback and the disconnect run on the delegate and handler. The other Dorre
 * requests (users, battery, info, unit, Wi-Fi, measurement, history read-out, reset, log ...) have
 * no frame in the tree: the vendor SDK's command layer (stubs/unnamed/BodyScaleSdkStandIn) runs
 * them on the connected scale and answers the callback, the firmware update (DFU, Wi-Fi OTA) too.
 */
class DorreBusiness : BaseBusiness() {

    /** Receives the live measurement of the scale. */
    private var dataCallback: ScaleDataChangeListener? = null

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

    private fun mac(): String? = getDelegate()?.currentDevice?.deviceMac

    // ---- user sync (delegate and handler) ----

    /** The scale reports its user list to the listener (onUsersSynced). */
    fun setUserInfoInterface(listener: SyncUserListener?) {
        getScaleManager().syncUserListener = listener
        BodyScaleSdkStandIn.readUsers(mac(), listener)
    }

    fun syncUserInfo(user: PPUserModel, listener: SyncUserListener?) {
        startUserDataSync(user, listener)
        BodyScaleSdkStandIn.syncUser(mac(), user, listener)
    }

    /** The scale's user list reaches the listener (onUsersSynced). */
    fun getUserList(listener: SyncUserListener?) = setUserInfoInterface(listener)

    fun syncUserSevenWeighInfo(user: PPUserModel, listener: SyncUserListener?) {
        getScaleManager().syncUserListener = listener
        getDorreDelegate().syncUserSevenWeightStart(user)
        BodyScaleSdkStandIn.syncSevenWeight(mac(), user, listener)
    }

    /** The current user, sent with its data (DeviceSyncManager builds it with its weights): the scale takes it when it does not hold it. */
    fun confirmCurrentUser(user: PPUserModel, listener: SyncUserListener?) =
        BodyScaleSdkStandIn.confirmAndTakeUser(mac(), user, listener)

    fun deleteUser(user: PPUserModel, listener: SyncUserListener?) = BodyScaleSdkStandIn.deleteUser(mac(), user, listener)

    fun clearData(callback: ClearDataInterface?) = BodyScaleSdkStandIn.clearData(mac(), callback)

    // ---- device state ----

    /** Device-state replies (user-info edit flag "46") go to this callback. */
    fun observeMode(callback: ColorModeCallback?) {
        getScaleManager().colorModeCallback = callback
    }

    /** The scale reports the networks it sees (onWifiList). */
    fun setWifiStatusCallback(callback: ConfigWifiCallback?) {
        configWifiCallback = callback
        BodyScaleSdkStandIn.readWifiList(mac(), callback)
    }

    /** The scale reports its mode (onModeResult: 2, 1 bound) and its Wi-Fi MAC to the registered callback. */
    fun registerMode(callback: ConfigWifiCallback?) {
        configWifiCallback = callback
        BodyScaleSdkStandIn.reportMode(mac(), callback)
    }

    /** The scale reports its mode and its Wi-Fi MAC (onModeResult, onWifiMacRead). */
    fun resumeMode(callback: ConfigWifiCallback?) {
        configWifiCallback = callback
        BodyScaleSdkStandIn.reportMode(mac(), callback)
    }

    /** Reads the scale's Wi-Fi MAC (onWifiMacRead), reported with its mode. */
    fun bindMode(callback: ConfigWifiCallback?) {
        configWifiCallback = callback
        BodyScaleSdkStandIn.reportMode(mac(), callback)
    }

    fun readBattery(callback: ColorModeCallback?) = BodyScaleSdkStandIn.readPower(mac(), callback)

    fun readDeviceInfo(callback: ColorModeCallback?) =
        BodyScaleSdkStandIn.readDeviceInfo(mac(), getDelegate()?.currentDevice, callback)

    /** The languages the scale offers (onListEvent). */
    fun readDeviceInfoAsync(callback: DeviceCallback?) = BodyScaleSdkStandIn.readLanguages(mac(), callback)

    fun readDeviceSerial(callback: DeviceCallback?) = notDefined("readDeviceSerial")

    /** The scale's current language (onIntEvent). */
    fun readDeviceSettings(callback: DeviceCallback?) = BodyScaleSdkStandIn.readLanguage(mac(), callback)

    fun getMeasureBodyFatModuleSwitch(callback: ColorModeCallback?) = BodyScaleSdkStandIn.readBodyFatSwitch(mac(), callback)

    fun getMeasureHeartRateModuleSwitch(callback: ColorModeCallback?) = BodyScaleSdkStandIn.readHeartRateSwitch(mac(), callback)

    /** The maternity (safe) mode, mode 1 on: the body-fat switch is its inverse. */
    fun enableModeSwitch(mode: Int, callback: ColorModeCallback?) = BodyScaleSdkStandIn.setBodyFatSwitch(mac(), mode, callback)

    /** The heart-rate switch, mode 0 on and 1 off. */
    fun disableModeSwitch(mode: Int, callback: ColorModeCallback?) = BodyScaleSdkStandIn.setHeartRateSwitch(mac(), mode, callback)

    /** Type 2 reads the scale's mode; the scale then reports its network to the Wi-Fi callback registered (onWifiState). */
    fun sendModeCommand(type: Int, mode: Int, callback: ColorModeCallback?) {
        BodyScaleSdkStandIn.setModeSwitch(mac(), type, mode, callback)
        if (type == 2) BodyScaleSdkStandIn.readWifiState(mac(), configWifiCallback)
    }

    fun setLanguage(language: Int, callback: DeviceCallback?) = BodyScaleSdkStandIn.setLanguage(mac(), language, callback)

    fun setLight(light: Int, callback: DeviceCallback?) = BodyScaleSdkStandIn.setLight(mac(), light, callback)

    fun resetDevice(callback: DeviceCallback?) = BodyScaleSdkStandIn.reset(mac(), callback)

    fun sendControl(type: Int, control: Int, value: Double, callback: SendStateCallback?) =
        BodyScaleSdkStandIn.sendData(mac(), type, control, value, callback)

    fun syncTime(callback: SendStateCallback?) {
        val now = System.currentTimeMillis()
        getDorreDelegate().sendTimeCommand(now, TimeZone.getDefault().getOffset(now) / 1000, callback)
    }

    fun syncUnit(unit: PPUnitType, callback: SendStateCallback?) = BodyScaleSdkStandIn.syncUnit(mac(), unit, callback)

    // ---- Wi-Fi ----

    fun configWifi(domain: String, ssid: String, password: String, callback: ConfigWifiCallback?) {
        configWifiCallback = callback
        BodyScaleSdkStandIn.configureWifi(mac(), ssid, password, callback)
    }

    fun exitWifiConfig() = notDefined("exitWifiConfig")

    // ---- measurement ----

    fun setDataCallback(callback: ScaleDataChangeListener?) {
        dataCallback = callback
    }

    fun startMeasure(callback: SendStateCallback?) =
        BodyScaleSdkStandIn.startMeasure(mac(), getDelegate()?.currentDevice, dataCallback, callback)

    fun stopMeasure() = BodyScaleSdkStandIn.stopMeasure(mac(), null)

    fun releaseMeasure(callback: SendStateCallback?) = BodyScaleSdkStandIn.stopMeasure(mac(), callback)

    /** Measuring resumes (after an update left it): weighings go to the data callback again. */
    fun finishMeasure() = BodyScaleSdkStandIn.startMeasure(mac(), getDelegate()?.currentDevice, dataCallback)

    // ---- history ----

    fun syncUserHistoryData(user: PPUserModel, callback: HistoryCallback?) {
        getScaleManager().historyCallback = callback
        BodyScaleSdkStandIn.syncHistory(mac(), user.memberID, getDelegate()?.currentDevice, callback)
    }

    fun syncTouristHistory(callback: HistoryCallback?) {
        getScaleManager().historyCallback = callback
        BodyScaleSdkStandIn.syncHistory(mac(), null, getDelegate()?.currentDevice, callback)
    }

    // ---- log, firmware, connection ----

    fun syncLog(logFilePath: String, callback: DeviceLogCallback?) = BodyScaleSdkStandIn.syncLog(mac(), logFilePath, callback)

    override fun startDfu(path: String?, callback: DfuCallback?) {
        getScaleManager().dfuListener = callback
        BodyScaleSdkStandIn.dfu(mac(), path, null, callback)
    }

    fun startDfuWithVersion(path: String?, version: String?, callback: DfuCallback?) {
        getScaleManager().dfuListener = callback
        BodyScaleSdkStandIn.dfu(mac(), path, version, callback)
    }

    fun startUserOTA(listener: OtaStateListener?) = BodyScaleSdkStandIn.userOta(mac(), listener)

    fun disconnectDevice() {
        getDorreDelegate().disconnect()
    }

    companion object {
        private val lazyInstance = lazy { DorreBusiness() }

        fun getInstance(): DorreBusiness = lazyInstance.value
    }
}
