/*
 * Keeps one app-wide ScaleWorker and routes scale events from it to whichever listeners the caller
 * last registered. Public methods store a listener or WiFi credentials in this object's fields and
 * then issue a ScaleWorker command, passing one of the fixed callback objects declared here. Those
 * callbacks later read the same fields, so the values must be stored before the command goes out.
 * WiFi, WiFi-info and history operations first check DeviceConfigRepository against the current
 * device's function type. History records gathered during a sync are buffered in historyData until
 * the device signals the end or a failure.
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

object ScaleManager {
    /**
     * Returns the object itself, so instance and ScaleManager share the same state.
     */
    val instance: ScaleManager get() = this

    var onScaleDataListener: ScaleDataListener? = null
    var deviceWifiStatusListener: ScaleWifiConfigListener? = null
    var scaleConnectStatusListener: ScaleConnectStatusListener? = null
    var modeChangeListener : DeviceModeChangeInterface? = null
    /**
     * Holds the credentials from startWifiConfig until onServerDomainModified sends them to the
     * device.
     */
    var ssid: String = ""
    var pwd: String = ""
    var serverDomain: String = ""
    /**
     * Shared buffer for a single history sync; monitorHistoryData fills it, and it is cleared on
     * end or on failure.
     */
    var historyData: MutableList<DeviceHistoryData>? = mutableListOf()
    var deviceManager: ScaleWorker? = null

    /**
     * The worker is created once when the object initializes, so the deviceManager?. calls below
     * only skip if the field is later set to null.
     */
    init {
        if (deviceManager == null) deviceManager = ScaleWorker()
    }

    /**
     * Forwards connect, ready and scan-start events to onScaleDataListener, dropping the device
     * model; disconnect and impedance events are ignored.
     */
    val scaleDataCallback: ScaleDataChangeListener = object : ScaleDataChangeListener {
        override fun onDeviceConnected(bodyBaseModel: PPBodyBaseModel?, deviceModel: PPDeviceModel?) {
            onScaleDataListener?.onDeviceConnected(bodyBaseModel)
        }

        override fun onDeviceDisconnected(
            bodyBaseModel: PPBodyBaseModel?,
            peripheral: PPDeviceModel?
        ) {
        }

        override fun onDeviceReady(bodyBaseModel: PPBodyBaseModel?, deviceModel: PPDeviceModel?) {
            onScaleDataListener?.onDeviceReady(bodyBaseModel)
        }

        override fun onScanStarted() {
            onScaleDataListener?.onScanStarted()
        }

        override fun onImpedanceFatting() {
        }
    }

    val wifiConfigCallback: WifiCallback = object : WifiCallback {
        override fun onServerDomainModified() {
            logMessage("monitorModifyServerDomainSuccess")
            // Once the domain is set, the stored credentials are sent with this same callback
            deviceManager?.sendWifiConfig(ssid, pwd, this)
        }

        override fun onSsid(ssid: String, deviceModel: PPDeviceModel?) {
            logMessage("getWifiInfo ssid:$ssid")
            // Reports the SSID to the mode-change listener, with a fixed 0 as the second argument.
            modeChangeListener?.onSsidRead(ssid, 0)
        }

        override fun onSsidPart(pwd: String, deviceModel: PPDeviceModel?) {
            logMessage("getWifiInfo password:***")
        }

        // Last step of the WiFi configuration chain: the reported sn is passed on as a success to
        // the listener stored by startWifiConfig.
        override fun onMessage(sn: String?, deviceModel: PPDeviceModel?) {
            logMessage("getWifiInfo sn:$sn")
            deviceWifiStatusListener?.onWifiConfigSuccess(sn)
        }
    }

    var deviceInfoCallback: DeviceInfoCallback = object : DeviceInfoCallback {
        override fun onDeviceInfo(model: PPDeviceModel?) {
            val device = DeviceUtils.toDevice(model)
            IceScaleManager.deviceInfoListener?.onDeviceInfo(device)
        }

        // Only operation 0 forwards the event value as the battery level; events with any other
        // operation are dropped.
        override fun onBatteryChanged(event: Int, operation: Int) {
            if (operation == 0) {
                IceScaleManager.deviceInfoListener?.onBatteryLevel(event)
            }
        }
    }

    /**
     * The listener is registered with the worker before connectDevice, so connection events
     * already go to scaleDataCallback.
     */
    fun connectScale(deviceModel: PPDeviceModel, scaleDataListener: ScaleDataListener) {
        onScaleDataListener = scaleDataListener
        deviceManager?.setDataChangeListener(scaleDataCallback)
        deviceManager?.connectDevice(deviceModel, DeviceManager.bleStateListener)
    }

    /**
     * Unlike connectScale, this only stores the status listener and does not register
     * scaleDataCallback with the worker.
     */
    fun connectScaleByAddress(
        deviceMac: String,
        scaleConnectStatusListener: ScaleConnectStatusListener
    ) {
        this.scaleConnectStatusListener = scaleConnectStatusListener
        deviceManager?.connect(deviceMac, DeviceManager.bleStateListener)
    }

    /**
     * Both register methods replace the single IceScaleManager listener. This one asks for the
     * battery and the next one asks for device info; both answers return through
     * deviceInfoCallback.
     */
    fun registerDeviceInfoListener(deviceInfoListener: DeviceInfoInterface) {
        IceScaleManager.deviceInfoListener = deviceInfoListener
        deviceManager?.readDeviceBattery(deviceInfoCallback)
    }

    fun registerDeviceInfoInterface(deviceScaleInfoInterface: DeviceInfoInterface) {
        IceScaleManager.deviceInfoListener = deviceScaleInfoInterface
        deviceManager?.readDeviceInfo(deviceInfoCallback)
    }

    fun registerModeChangeListener(modeChangeInterface: DeviceModeChangeInterface) {
        this.modeChangeListener = modeChangeInterface
        logMessage("getWifiInfo")
        if (DeviceConfigRepository.isWifiSupported(deviceManager?.deviceModel?.deviceFuncType)) {
            deviceManager?.sendCommandF400(wifiConfigCallback)
        } else {
            logMessage("device does not support")
        }
    }

    fun setDeviceInfo(setInfoInterface: DeviceCallback, resultCallback: SendStateCallback?) {
        deviceManager?.sendSetInfoCommand(setInfoInterface, resultCallback)
    }

    /**
     * The credentials are stored before the domain command so that onServerDomainModified can send
     * them. The chain runs domain, then credentials, then onMessage reporting success. Nothing is
     * sent when the current device lacks WiFi support.
     */
    fun startWifiConfig(
        serverDomain: String,
        ssid: String,
        pwd: String,
        deviceConfigWifiStatusInterface: ScaleWifiConfigListener
    ) {
        logMessage("startConfigWifi domain: $serverDomain ssid: $ssid pwd: ***")
        this.ssid = ssid
        this.pwd = pwd
        deviceWifiStatusListener = deviceConfigWifiStatusInterface
        if (DeviceConfigRepository.isWifiSupported(deviceManager?.deviceModel?.deviceFuncType)) {
            deviceManager?.sendServerDomain(serverDomain, wifiConfigCallback)
        } else {
            logMessage("device does not support")
        }
    }

    fun startScaleMeasure(
        deviceModel: PPDeviceModel,
        domain: String?,
        scaleDataListener: ScaleDataListener
    ) {
        // The device and the data listener are set on the worker before domain reaches its
        // onSearchResult; a null domain is passed on unchanged.
        onScaleDataListener = scaleDataListener
        deviceManager?.setDevice(deviceModel)
        deviceManager?.setDataChangeListener(scaleDataCallback)
        deviceManager?.onSearchResult(domain)
    }

    fun initialize(context: Context?, fileName: String?, listener: OtaStateListener?) {
        deviceManager?.startOta(context, fileName, listener)
    }

    fun setResultCallback(resultCallback: SendStateCallback?) {
        deviceManager?.sendTimeSync(resultCallback)
    }

    fun setHistoryCallback(resultCallback: SendStateCallback?) {
        deviceManager?.sendCommandFd43(resultCallback)
    }

    fun setWifiCallback(resultCallback: SendStateCallback?) {
        deviceManager?.sendFd44Command(resultCallback)
    }

    fun stopMeasure() {
        deviceManager?.clearOtaState()
    }

    fun setMeasureCallback(resultCallback: ((Int) -> Unit)?) {
        deviceManager?.sendCalibrateCommand(resultCallback)
    }

    fun setUnit(unitType: PPUnitType, userInfo: UserInfo?, resultCallback: SendStateCallback?) {
        deviceManager?.syncUnit(
            unitType,
            BodyFatHelper.createUserModel(userInfo),
            resultCallback
        )
    }

    fun resetScale() {
        if (DeviceConfigRepository.isWifiSupported(deviceManager?.deviceModel?.deviceFuncType)) {
            deviceManager?.disconnect()
        } else {
            deviceManager?.disconnect()
        }
    }

    /**
     * Any state other than PP_SEND_SUCCESS, including null, is logged as a failure, and nothing is
     * reported to callers.
     */
    fun deleteHistory() {
        logMessage("deleteHistory")
        if (DeviceConfigRepository.isHistorySupported(deviceManager?.deviceModel?.deviceFuncType)) {
            deviceManager?.sendCommandF201Raw { sendState: PPScaleSendState? ->
                if (sendState == PPScaleSendState.PP_SEND_SUCCESS) {
                    logMessage("deleteHistory success")
                } else {
                    logMessage("deleteHistory fail")
                }
            }
        }else{
            logMessage("device does not support")
        }
    }

    /**
     * Progress is reported only when history is supported; without support, the callback gets
     * onSyncError straight away.
     */
    fun syncHistory(callback: HistorySyncListener?) {
        logMessage("syncUserHistoryData")
        if (DeviceConfigRepository.isHistorySupported(deviceManager?.deviceModel?.deviceFuncType)) {
            callback?.onSyncProgress()
            deviceManager?.requestHistoryData(object : HistoryCallback() {
                override fun monitorHistoryData(bodyBaseModel: PPBodyBaseModel, dateTime: String?) {
                    logMessage("monitorHistoryData weight: ${bodyBaseModel.weight} dateTime:$dateTime")
                    // The device date string is parsed with the pattern yyyy-MM-dd HH:mm:ss into
                    // the timestamp stored with the record.
                    val deviceHistoryData = BodyFatHelper.createDeviceHistoryData(
                        bodyBaseModel,
                        DateUtil.toTimestamp(dateTime, "yyyy-MM-dd HH:mm:ss")
                    )
                    historyData?.add(deviceHistoryData)
                }

                override fun monitorHistoryEnd(deviceModel: PPDeviceModel?) {
                    logMessage("monitorHistoryEnd")
                    // The listener receives the shared list itself, which is cleared right after
                    // the call returns, so it must copy any records it keeps. deleteHistory is
                    // then issued to the device.
                    callback?.onSyncData(historyData)
                    historyData?.clear()
                    deleteHistory()
                }

                override fun monitorHistoryFail() {
                    logMessage("monitorHistoryFail")
                    // historyData is cleared here, so records gathered before a failure are dropped.
                    historyData?.clear()
                    callback?.onSyncError()
                }
            })
        }else{
            logMessage("device does not support")
            callback?.onSyncError()
        }
    }

    fun logMessage(msg: String) {
        Logger.d("msg:$msg")
    }

    /**
     * Only the WiFi status listener is cleared; the data, connect and mode listeners stay set.
     */
    fun clearDeviceListener() {
        deviceWifiStatusListener = null
    }

}
