package unnamed

import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.PPUnitType
import com.norveto.ppscale.util.ByteUtil
import com.norveto.ppscale.vo.PPScaleSendState
import java.util.TimeZone
import java.util.UUID

/**
 * Delegate of the Wi-Fi body scales of the V4 (Ice) family, reached through ScaleController and
 * IceScaleManager. Notifications of F1 go to ProtocalV4DataHelper.dispatchReceivedData, those of F2
 * (its "protocol F2" log frames) to handleRawData; writes go to F2.
 *
 * Requests whose frame is in the tree are sent with it: F200 history read-out, F201 history
 * delete, F400 Wi-Fi info read-out, EF00 OTA start (the same frames the Wi-Fi scale worker sends;
 * ProtocalV4DataHelper parses their answers). The server domain/path, Wi-Fi credentials, network
 * list, device log, device information, switches, measurement switch, unit, settings and DFU server
 * have no frame in the tree: the vendor SDK's command layer (stubs/unnamed/BodyScaleSdkStandIn)
 * runs them on the connected scale and answers the callback. The other requests (status,
 * keep-alive, local OTA) have no frame either: nothing is sent and the callback passed in hears
 * the failure (onError), or it is only logged where the call has no failure path.
 */
class IceScaleDelegate : BaseScaleDelegate() {

    /** Receives frames that no branch of ProtocalV4DataHelper claims. */
    fun interface RawDataListener {
        fun onRawData(data: String)
    }

    var connectState: Int = 0
    var rawDataListener: RawDataListener? = null
    private var deviceCallback: DeviceCallback? = null
    /** Start time and total size of the device log being read out (log start frame). */
    private var logStartHex: String? = null
    private var logTotalHex: String? = null
    private var serverRunning = false

    private val dataHelper: ProtocalV4DataHelper?
        get() = ProtocalV4DataHelper.getInstance()

    /** The connector reports the link; the device is bound and counts as connected. */
    fun onDeviceConnected(device: PPDeviceModel?) {
        bindDevice(device)
        connectState = BleConstants.CONNECTED
    }

    override fun disconnect() {
        connectState = 0
        super.disconnect()
    }

    override fun sendTargetF1(service: UUID?, characteristic: UUID?, properties: Int) {
        val device = currentDevice ?: return Logger.e("$TAG targetF1 currentDevice is null")
        serviceUuid = service
        characteristicF1 = characteristic
        subscribeNotify(device.deviceMac, service, characteristic, properties, object : BleNotifyCallback {
            override fun onResponse(code: Int) {
                Logger.d("$TAG targetF1 onResponse code = $code")
            }

            override fun onNotify(service: UUID, character: UUID, value: ByteArray) {
                val hex = ByteUtil.byteToString(value) ?: return
                currentDevice?.let { dataHelper?.dispatchReceivedData(hex, it) }
            }
        })
    }

    override fun sendTargetF2(service: UUID?, characteristic: UUID?, properties: Int) {
        val device = currentDevice ?: return Logger.e("$TAG targetF2 currentDevice is null")
        serviceUuid = service
        characteristicF2 = characteristic
        subscribeNotify(device.deviceMac, service, characteristic, properties, object : BleNotifyCallback {
            override fun onResponse(code: Int) {
                Logger.d("$TAG targetF2 onResponse code = $code")
                // F2 subscribed: the MTU request makes the link writable (mtuCallback).
                bleClient?.requestMtu(currentDevice?.deviceMac, BleConstants.mtuUuid, mtuCallback)
            }

            override fun onNotify(service: UUID, character: UUID, value: ByteArray) {
                dataHelper?.handleRawData(value, currentDevice)
            }
        })
    }

    fun setDeviceCallback(callback: DeviceCallback?) {
        deviceCallback = callback
    }

    /** Device-state events (reset, ...) go to the callback; the status request frame is not defined. */
    fun requestDeviceStatus(callback: DeviceCallback?) {
        deviceCallback = callback
        dataHelper?.setDeviceCallback(callback)
        Logger.d("$TAG requestDeviceStatus: the status request frame is not defined")
    }

    fun requestStatus() {
        Logger.d("$TAG requestStatus: the status frame is not defined")
    }

    fun requestSync() {
        Logger.d("$TAG requestSync: the sync frame is not defined")
    }

    fun sendKeepAlive() {
        Logger.v("$TAG sendKeepAlive: the keep-alive frame is not defined")
    }

    /** Body-fat switch: mode 1 off, 0 on. */
    fun setModeSwitch(mode: Int, callback: ColorModeCallback?) = switchRequest(0, mode, callback)

    /** Heart-rate switch: mode 1 off, 0 on. */
    fun setFeatureSwitch(mode: Int, callback: ColorModeCallback?) = switchRequest(1, mode, callback)

    fun getModeSwitch(callback: ColorModeCallback?) = switchRequest(0, null, callback)

    fun getFeatureSwitch(callback: ColorModeCallback?) = switchRequest(1, null, callback)

    /** Switch answers (55FDxx, FDA0) the scale sends reach the callback too. */
    private fun switchRequest(kind: Int, mode: Int?, callback: ColorModeCallback?) {
        dataHelper?.setCommandCallback(callback)
        BodyScaleSdkStandIn.v4Switch(currentDevice?.deviceMac, kind, mode, callback)
    }

    /** The measurement switch: 1 on, 0 off. */
    fun sendSwitchCommand(on: Int, callback: SendStateCallback?) = BodyScaleSdkStandIn.v4MeasureSwitch(currentDevice?.deviceMac, on, callback)

    fun syncSetting(setting: Int, callback: SendStateCallback?) = BodyScaleSdkStandIn.v4Setting(currentDevice?.deviceMac, setting, callback)

    override fun syncUnit(unit: PPUnitType, callback: SendStateCallback?) = BodyScaleSdkStandIn.syncUnit(currentDevice?.deviceMac, unit, callback)

    fun syncTime(time: Long, callback: SendStateCallback?) {
        sendTimeCommand(time, TimeZone.getDefault().getOffset(time) / 3_600_000, callback)
    }

    /** Deletes the history stored on the scale (F201). */
    fun clearDeviceData(callback: SendStateCallback?) {
        sendCommand("F201", callback)
    }

    /** Reads out the history stored on the scale (F200); records and the end reach the callback. */
    fun getHistoryData(callback: HistoryCallback) {
        dataHelper?.clearBuffers()
        dataHelper?.setHistoryCallback(callback)
        sendCommand("F200", null)
    }

    /** Reads the scale's Wi-Fi settings (F400): SSID, password and message reach the callback. */
    fun getWifiConfig(callback: WifiCallback?) {
        dataHelper?.setWifiCallback(callback)
        sendCommand("F400", null)
    }

    /** The networks the scale sees reach the callback (onWifiList), or the list error. */
    fun getWifiStatus(callback: WifiCallback) {
        dataHelper?.clearWifiList()
        dataHelper?.setWifiCallback(callback)
        BodyScaleSdkStandIn.v4WifiList(currentDevice?.deviceMac, callback)
    }

    fun configServerDomain(domain: String, callback: WifiCallback?) = wifiStep(callback) { BodyScaleSdkStandIn.v4ServerDomain(it, domain, callback) }

    fun configServerPath(path: String?, callback: WifiCallback?) = wifiStep(callback) { BodyScaleSdkStandIn.v4ServerDomain(it, path, callback) }

    fun configWifi(ssid: String, password: String?, callback: WifiCallback?) =
        wifiStep(callback) { BodyScaleSdkStandIn.v4ConfigWifi(it, ssid, password, callback) }

    private fun wifiStep(callback: WifiCallback?, step: (String?) -> Unit) {
        dataHelper?.setWifiCallback(callback)
        step(currentDevice?.deviceMac)
    }

    /** The scale's versions and numbers go into the bound device (onDeviceInfo), then its battery. */
    fun getDeviceInfo(callback: DeviceInfoCallback?) {
        BodyScaleSdkStandIn.v4DeviceInfo(currentDevice?.deviceMac, currentDevice, callback)
    }

    fun refreshDeviceInfo(callback: DeviceInfoCallback?) = getDeviceInfo(callback)

    /** The scale's log is written to logFilePath (onLogUrl), or onLogUrl(null) when none came. */
    fun fetchDeviceLog(logFilePath: String, callback: DeviceLogCallback?) {
        dataHelper?.setLogFile(logFilePath, callback)
        BodyScaleSdkStandIn.syncLog(currentDevice?.deviceMac, logFilePath, callback)
    }

    /** Log start frame: start time and total size of the log being read out. */
    fun setWifiInfo(startHex: String, totalHex: String) {
        logStartHex = startHex
        logTotalHex = totalHex
    }

    /** Log end frame: the read-out is over. */
    fun stopFileSync() {
        Logger.d("$TAG stopFileSync start:$logStartHex total:$logTotalHex")
        logStartHex = null
        logTotalHex = null
    }

    /** The scale fetches its firmware itself (EF00); EF00..EF03 answers reach the listener. */
    override fun startUserOTA(listener: OtaStateListener?) {
        dataHelper?.setOtaStateListener(listener)
        sendCommand("EF00", null)
    }

    /** Local OTA frame not defined: the listener hears the error. */
    fun startLocalOTA(listener: OtaStateListener) {
        Logger.d("$TAG startLocalOTA: the local OTA frame is not defined")
        listener.onError(0)
    }

    fun isServerRunning(): Boolean = serverRunning

    /** Switches the scale into DFU mode (its DFU server); the server runs once the scale took it. */
    fun startServer(callback: SendStateCallback?) = BodyScaleSdkStandIn.v4StartServer(currentDevice?.deviceMac) { state ->
        serverRunning = state == PPScaleSendState.PP_SEND_SUCCESS
        callback?.onSendState(state)
    }

    companion object {
        private const val TAG = "IceScaleDelegate"
        private val lazyInstance by lazy { IceScaleDelegate() }

        @JvmStatic
        fun getInstance(): IceScaleDelegate = lazyInstance
    }
}
