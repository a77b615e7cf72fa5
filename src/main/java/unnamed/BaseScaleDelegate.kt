package unnamed

import com.dornenex.bluetooth.library.model.BleGattProfile
import com.dornenex.ppbase.PPBodyBaseModel
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.PPUnitType
import com.dornenex.ppbase.vo.PPUserModel
import com.norveto.ppscale.business.state.PPBleWorkState
import com.norveto.ppscale.util.ByteUtil
import com.norveto.ppscale.vo.PPFingerprintInfo
import com.norveto.ppscale.vo.PPKorreFoodInfo
import com.norveto.ppscale.vo.PPScaleSendState
import java.util.UUID

/**
 * Base of the per-family GATT delegates (Borre, Dorre, Forre, Korre, Lorre, Morre). The connector
 * binds the connected device and hands over the data service's characteristics through
 * sendTargetF1/F2/F3; the subclass subscribes to them and passes notifications to its
 * DeviceDataHandler (deviceHelper). Commands are hex strings written to the F2 characteristic.
 */
open class BaseScaleDelegate {

    var currentDevice: PPDeviceModel? = null
    var bleClient: BleClient? = ScaleSdk.bleClient()
    var serviceUuid: UUID? = null
    var characteristicF1: UUID? = null
    var characteristicF2: UUID? = null
    var characteristicF3: UUID? = null
    var deviceHelper: DeviceDataHandler? = null
    var userModel: PPUserModel? = null
    var workStateListener: BleWorkStateListener? = null
    /** Which list a kitchen scale is sending (ScaleProtocolCodec2.codeOne..codeFour). */
    var syncType: Int = 0
    /** The body model live frames are parsed into; the F3 subscription sets a zeroed one. */
    var synchronizeBabyModel: PPBodyBaseModel? = null
    /** The food being sent to a kitchen scale. */
    var foodInfo: PPKorreFoodInfo? = null
    /** A payload announced by its length command and sent when the scale confirms. */
    var pendingData: String? = null
    private var resultCallback: ResultCallback? = null

    /** The user sent when none was set: an unnamed adult of the builder's defaults. */
    val defaultUserModel: PPUserModel
        get() = PPUserModel.Builder().build()

    open fun initDeviceHelper() {}

    open fun sendTargetF1(service: UUID?, characteristic: UUID?, properties: Int) {}
    /** Torre (the base delegate itself): keeps the write characteristic and asks for the MTU, after which the link is writable. */
    open fun sendTargetF2(service: UUID?, characteristic: UUID?, properties: Int) {
        serviceUuid = service
        characteristicF2 = characteristic
        bleClient?.requestMtu(currentDevice?.deviceMac, BleConstants.mtuUuid, mtuCallback)
    }
    open fun sendTargetF3(service: UUID?, characteristic: UUID?, properties: Int) {}

    /** Binds the connected device; its model is shared with the protocol handler. */
    fun bindDevice(device: PPDeviceModel?) {
        currentDevice = device
        deviceHelper?.deviceModel = device
    }

    /** Subscribes to notifications of one characteristic of the connected scale. */
    fun subscribeNotify(mac: String?, service: UUID?, character: UUID?, properties: Int, callback: BleNotifyCallback) {
        bleClient?.enableNotify(mac, service, character, callback)
    }

    /**
     * Result of the MTU request made once notifications are on: the payload size (MTU less the
     * 3-byte ATT header) becomes the device's packet size, then the link is reported writable.
     */
    val mtuCallback: (Int, Int) -> Unit = { code, mtu ->
        Logger.d("requestMtu code = $code mtu = $mtu")
        if (code == 0 && mtu > 3) currentDevice?.mtu = mtu - 3
        workStateListener?.onMtuChanged(currentDevice)
        workStateListener?.onWorkStateChanged(PPBleWorkState.PPBleWorkStateWritable, currentDevice)
    }

    /** Writes the packets (hex strings) one after the other to F2. */
    fun sendData(data: List<String>?, callback: SendStateCallback?) {
        val device = currentDevice
        if (device == null || data == null) {
            callback?.onSendState(PPScaleSendState.PP_DEVICE_NO_CONNECT)
            return
        }
        if (data.isEmpty()) {
            // Nothing to write (a payload whose layout is not defined): nothing reached the scale.
            callback?.onSendState(PPScaleSendState.PP_SEND_FAIL)
            return
        }
        ScaleBleClient.sendMessage(device.deviceMac, serviceUuid, characteristicF2, data.map { ByteUtil.stringToBytes(it) }, callback)
    }

    /** Writes one command (hex string) to F2. */
    fun sendCommand(hex: String?, callback: SendStateCallback? = null) {
        sendData(if (hex == null) null else listOf(hex), callback)
    }

    /**
     * Sets the scale's clock (Torre/Forre/Borre/Dorre syncTime). The time frame's layout is not in
     * the tree: the SDK stand-in sets the scale's clock and answers the send state.
     */
    fun sendTimeCommand(time: Long, timeZone: Int, callback: SendStateCallback?) {
        Logger.d("${javaClass.simpleName} sendTimeCommand time:$time timeZone:$timeZone")
        TorreSdkStandIn.setClock(this, time, callback)
    }

    /**
     * Confirms to the scale that its user list arrived (BorreManager.sendSettingsToCallback). The
     * confirm frame is not in the tree, so nothing is sent.
     */
    fun sendSettings() {
        Logger.d("${javaClass.simpleName} sendSettings: the confirm frame is not defined")
    }

    /** Points the writes at another characteristic of the data service; null keeps the current one. */
    fun setWriteUuid(uuid: UUID?) {
        if (uuid != null) characteristicF2 = uuid
    }

    /** Starts sending a user to the scale; the subclass announces the user payload. */
    open fun syncUserInfo(userModel: PPUserModel) {
        this.userModel = userModel
    }

    /** Sends the user payload announced by syncUserInfo. */
    open fun sendUserInfoPayload() {}

    /** Sends the recent-weights payload announced by syncUserSevenWeightStart. */
    open fun syncUserSevenWeightInfo() {
        Logger.d("${javaClass.simpleName} syncUserSevenWeightInfo: no recent-weights payload for this device")
    }

    open fun setLedColors(
        defaultColor: String, againColor: String, lossColor: String,
        defaultStatus: Int, againStatus: Int,
        callback: ColorModeCallback?
    ) {
        Logger.d("${javaClass.simpleName} setLedColors: no LED settings for this device")
    }

    /** The user payload went out; the scale's reply reaches the protocol handler. */
    fun onUserInfoSent() {
        Logger.d("${javaClass.simpleName} user info sent to ${currentDevice?.deviceMac}")
    }

    /** The recent-weights payload went out; the scale's reply reaches the protocol handler. */
    fun onSevenWeightInfoSent() {
        Logger.d("${javaClass.simpleName} recent weights sent to ${currentDevice?.deviceMac}")
    }

    open fun disconnect() {
        bleClient?.disconnect(currentDevice?.deviceMac)
    }

    // ---- Torre: the base delegate itself is the Torre scale's delegate (DeviceController ->
    // BleConnectHandler.getBaseBusiness()). The Torre command frames are not in the tree: the
    // commands below hand over to the vendor SDK's command layer (TorreSdkStandIn), which answers
    // the callback they are given, firmware update included.

    /** Wi-Fi/SSID/mode events (ConfigWifiCallback) of the scale. */
    var configWifiCallback: ConfigWifiCallback? = null
    /** Light, language and reset replies of the scale. */
    var settingCallback: DeviceCallback? = null
    /** Live measurement events; null drops the measure callback. */
    var dataChangeListener: ScaleDataChangeListener? = null
    /** Result of clearing the scale's users and data. */
    var clearDataCallback: ClearDataInterface? = null

    private fun noFrame(command: String) {
        Logger.d("${javaClass.simpleName} $command: the Torre frame is not defined, nothing sent")
    }

    fun bindDeviceModeChange(callback: ColorModeCallback?) {
        deviceHelper?.colorModeCallback = callback
    }

    /** Also reads the accounts with members on the scale (onUserIdsDeleted). */
    fun setUserInfoListener(listener: SyncUserListener?) {
        deviceHelper?.syncUserListener = listener
        TorreSdkStandIn.readUserIds(this, listener)
    }

    /** Also has the scale list the networks it sees (onWifiList). */
    fun registerWifiStatusListener(callback: ConfigWifiCallback?) {
        configWifiCallback = callback
        TorreSdkStandIn.readWifi(this, callback)
    }

    /** Reads of the scale's Wi-Fi MAC / Wi-Fi state; the replies come to the ConfigWifiCallback. */
    fun bindDeviceModeListener(callback: ConfigWifiCallback?) {
        configWifiCallback = callback
        TorreSdkStandIn.readWifi(this, callback)
    }

    fun bindDeviceModeNotifier(callback: ConfigWifiCallback?) {
        configWifiCallback = callback
        TorreSdkStandIn.readWifi(this, callback)
    }

    fun bindDeviceModeCallback(callback: ConfigWifiCallback?) {
        configWifiCallback = callback
        TorreSdkStandIn.readWifi(this, callback)
    }

    /** Reads of the scale's settings (current language, language list, light); the replies come to the DeviceCallback. */
    fun bindDeviceInfo(callback: DeviceCallback?) {
        settingCallback = callback
        TorreSdkStandIn.readSetting(this, 0, callback)
    }

    fun bindDeviceInfoCallback(callback: DeviceCallback?) {
        settingCallback = callback
        TorreSdkStandIn.readSetting(this, 1, callback)
    }

    fun bindDeviceInfoListener(callback: DeviceCallback?) {
        settingCallback = callback
        TorreSdkStandIn.readSetting(this, 2, callback)
    }

    /** A listener that is set hears the scale's weighings. */
    fun bindDataChangeListener(listener: ScaleDataChangeListener?) {
        dataChangeListener = listener
        if (listener != null) TorreSdkStandIn.listen(this)
    }

    /** Clears the scale's users and data; the result goes to the callback. */
    fun setConnectCallback(callback: ClearDataInterface?) {
        clearDataCallback = callback
        TorreSdkStandIn.clearUsers(this, callback)
    }

    fun queryFingerprintInfo(onResult: (Result<List<PPFingerprintInfo>>) -> Unit) {
        TorreSdkStandIn.fingerprints(this, onResult)
    }

    fun queryUserModel(userModel: PPUserModel?, function: ((Boolean) -> Unit)?) {
        TorreSdkStandIn.enrolFingerprint(this, userModel, function)
    }

    fun verifyUserModel(userModel: PPUserModel?, function: ((Boolean) -> Unit)?) {
        TorreSdkStandIn.deleteFingerprint(this, userModel, function)
    }

    /** ColorModeCallback replies; a failed read answers onBindFail. */
    fun readDeviceBattery(callback: ColorModeCallback?) = TorreSdkStandIn.readBattery(this, callback)

    fun readDeviceInfo(callback: ColorModeCallback?) = TorreSdkStandIn.readDeviceInfo(this, callback)

    fun startModeMeasure(type: Int, mode: Int, callback: ColorModeCallback?) = TorreSdkStandIn.modeCommand(this, type, mode, callback)

    fun setModuleSwitch(switchMode: Int, callback: ColorModeCallback?) = TorreSdkStandIn.moduleSwitch(this, 0, switchMode, callback)

    fun setModuleSwitchMode(switchMode: Int, callback: ColorModeCallback?) = TorreSdkStandIn.moduleSwitch(this, 1, switchMode, callback)

    fun setBodyFatModuleSwitch(callback: ColorModeCallback?) = TorreSdkStandIn.moduleSwitch(this, 0, null, callback)

    fun setHeartRateModuleSwitch(callback: ColorModeCallback?) = TorreSdkStandIn.moduleSwitch(this, 1, null, callback)

    fun resetDevice(callback: DeviceCallback?) {
        TorreSdkStandIn.reset(this, callback)
    }

    fun setLanguage(language: Int, callback: DeviceCallback?) = TorreSdkStandIn.setLanguage(this, language, callback)

    fun setLight(light: Int, callback: DeviceCallback?) {
        TorreSdkStandIn.setLight(this, light, callback)
    }

    fun configWifi(domainName: String, ssid: String, password: String, callback: ConfigWifiCallback?) {
        TorreSdkStandIn.configWifi(this, ssid, password, callback)
    }

    /** A user sync whose outcome goes to the listener (user-info fail: onSyncEndLegacy). */
    fun syncUserInfo(userModel: PPUserModel, listener: SyncUserListener?) {
        this.userModel = userModel
        TorreSdkStandIn.syncUser(this, userModel, listener)
    }

    /** Confirm-current-user fail: onSyncEnd. */
    fun confirmCurrentUser(userModel: PPUserModel, listener: SyncUserListener?) {
        TorreSdkStandIn.confirmUser(this, userModel, listener)
    }

    /** Delete-user fail: onUserAdded(user). */
    fun deleteUserInfo(userModel: PPUserModel, listener: SyncUserListener?) {
        TorreSdkStandIn.deleteUser(this, userModel, listener)
    }

    fun syncUnlimitedUsers(callback: ClearDataInterface?) {
        TorreSdkStandIn.clearUsers(this, callback)
    }

    fun sendValue(type: Int, value: Int, data: Double, callback: SendStateCallback?) {
        TorreSdkStandIn.accept(this, callback)
    }

    fun startDataCollection(callback: SendStateCallback?) {
        TorreSdkStandIn.accept(this, callback)
    }

    fun syncTimeOffset(timeOffset: Int, callback: SendStateCallback?) {
        TorreSdkStandIn.setTimeFormat(this, timeOffset, callback)
    }

    open fun syncUnit(unitType: PPUnitType, sendResultCallBack: SendStateCallback?) {
        TorreSdkStandIn.setUnit(this, unitType, sendResultCallBack)
    }

    fun startMeasuring() = TorreSdkStandIn.weigh(this)

    fun stopMeasure() = noFrame("stopMeasure")

    /** Stop whose send state is reported (Forre/Borre facades); the stop frame is not defined. */
    fun stopMeasure(callback: SendStateCallback?) {
        TorreSdkStandIn.accept(this, callback)
    }

    fun stopDeviceSync() = noFrame("stopDeviceSync")

    fun cancelOperation() = noFrame("cancelOperation")

    fun cancelPendingRequests() = noFrame("cancelPendingRequests")

    fun syncLog(logFilePath: String, callback: DeviceLogCallback?) = TorreSdkStandIn.syncLog(this, logFilePath, callback)

    fun syncTouristHistory(callback: HistoryCallback?) {
        TorreSdkStandIn.history(this, null, callback)
    }

    fun syncUserHistory(userModel: PPUserModel, callback: HistoryCallback?) {
        TorreSdkStandIn.history(this, userModel.memberID, callback)
    }

    /** Firmware update; the DFU packet and ack layouts are not in the tree: the SDK stand-in runs it. */
    open fun startDfu(path: String?, callback: DfuCallback?) {
        TorreSdkStandIn.dfu(this, path, null, callback)
    }

    open fun startDfuWithPath(path: String?, version: String?, callback: DfuCallback?) {
        TorreSdkStandIn.dfu(this, path, version, callback)
    }

    open fun startUserOTA(listener: OtaStateListener?) {
        TorreSdkStandIn.userOta(this, listener)
    }

    fun getResultCallback(): ResultCallback? = resultCallback

    fun clearState() {
        resultCallback = null
    }

    companion object {
        /** The Torre delegate: the base delegate with the base protocol handler. */
        private val torre: BaseScaleDelegate by lazy { BaseScaleDelegate().apply { deviceHelper = DeviceDataHandler() } }

        fun instance(): BaseScaleDelegate? = torre
    }

    class ClearStateRunnable(private val scaleDelegate: BaseScaleDelegate) : Runnable {

        override fun run() {
            // Does nothing when no result callback is set. Otherwise state is cleared before the
            // callback gets "-1".
            if (scaleDelegate.getResultCallback() != null) {
                scaleDelegate.clearState()
                scaleDelegate.getResultCallback()!!.onResult("-1")
            }
        }

    }

    class DfuSendStateListener : SendStateCallback {
        override fun onSendState(state: PPScaleSendState?) {
            // Only a successful send sets the flag. Every other state leaves blockSendFinished
            // unchanged.
            if (state == PPScaleSendState.PP_SEND_SUCCESS) {
                DfuStatus.blockSendFinished = true
                Logger.d("DFU sendDfuData 文件DFU单块发送结束")
            }
        }
    }

}

/**
 * After a connect: hands the data service's FFF1/FFF2/FFF3 to the delegate's
 * sendTargetF1/F2/F3 (which subscribe to them) with each characteristic's properties.
 */
fun ProfileUtils.applyProfile(profile: BleGattProfile?, delegate: BaseScaleDelegate?) {
    val data = profile?.getService(DATA_SERVICE) ?: run {
        Logger.e("ProfileUtils applyProfile no data service")
        return
    }
    delegate?.serviceUuid = data.uuid
    data.characters.firstOrNull { it.uuid == DATA_NOTIFY }?.let { delegate?.sendTargetF1(data.uuid, it.uuid, it.property) }
    data.characters.firstOrNull { it.uuid == DATA_WRITE }?.let { delegate?.sendTargetF2(data.uuid, it.uuid, it.property) }
    data.characters.firstOrNull { it.uuid == DATA_F3 }?.let { delegate?.sendTargetF3(data.uuid, it.uuid, it.property) }
}

private val DATA_F3: UUID = UUID.fromString("0000fff3-0000-1000-8000-00805f9b34fb")
