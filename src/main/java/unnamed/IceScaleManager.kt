package unnamed

import android.content.Context
import android.text.TextUtils

import com.dornenex.ppbase.PPBodyBaseModel
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.PPBodyFatInScaleVo
import com.dornenex.ppbase.vo.PPScaleFootState
import com.dornenex.ppbase.vo.PPScaleState
import com.dornenex.ppbase.vo.PPUnitType
import com.dornenex.xin.basedevice.BodyFatHelper
import com.dornenex.xin.db.bean.DeviceHistoryData
import com.norveto.ppscale.business.ble.configWifi.PPConfigStateMenu
import com.norveto.ppscale.business.ble.configWifi.PPConfigWifiAppleStateMenu
import com.norveto.ppscale.util.DateUtil
import com.norveto.ppscale.vo.PPScaleSendState
import com.norveto.ppscale.vo.PPWifiModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object IceScaleManager {

    var modeChangeListener: DeviceModeChangeInterface? = null
    var deviceInfoListener: DeviceInfoInterface? = null
    var onSetDeviceModeSwitchListener: DeviceModeSwitchListener? = null
    var wifiStatusListener: DeviceWifiStatusInterface? = null

    var deviceService: ScaleController? = ScaleController()


    var onScaleDataListener: ScaleDataListener? = null
    /**
     * Filled by syncHistory and cleared after each completed sync.
     */
    var historyData: MutableList<DeviceHistoryData>? = ArrayList()

    /**
     * Empty until configWifi runs. onServerDomainModified checks it before sending Wi-Fi
     * credentials.
     */
    var ssid: String = ""
    var wifiPassword: String? = ""
    var domain: String = ""

    var logTag: String = "PeripheralIce"

    private var dfuManager: IceDfuManager? = null

    /**
     * A new callback is made per request. It keeps the listener held by
     * onSetDeviceModeSwitchListener when it is made, so each request's result reaches the
     * listener passed with that request.
     */
    fun createDeviceSettingCallback(): ColorModeCallback {
        val modeListener = onSetDeviceModeSwitchListener
        return object : ColorModeCallback {
         override fun onMaternityMode(state: Int, mode: Int) {
                // state 1 carries a setting result; any other state goes to onSettingResult. In
                // both cases, mode 0 maps to true.
                if (state == 1) {
                    if (mode == 0) {
                        logMessage("setting Heartrate success")
                    } else {
                        logMessage("setting Heartrate fail")
                    }
                    modeListener?.onFinished(mode == 0)
                } else {
                    modeListener?.onSwitched(mode == 0)
                }
            }


            override fun onHeartRateSetting(state: Int, mode: Int) {
                // state 1 carries the result of a set request; any other state reports the current
                // on/off status. In both cases, mode 0 maps to true.
                if (state == 1) {
                    if (mode == 0) {
                        logMessage("maternity mode success")
                    } else {
                        logMessage("maternity mode fail")
                    }
                    modeListener?.onSafeModuleChanged(mode == 0)
                } else {
                    if (mode == 0) {
                        logMessage("maternity mode is on")
                    } else {
                        logMessage("maternity mode is off")
                    }
                    modeListener?.onSafeModuleChanged(mode == 0)
                }
            }
        }
    }

    val wifiConfigListener: WifiCallback = object : WifiCallback {
            override fun onWifiSend(step: String?) {
                super.onWifiSend(step)
            }
            override fun onSsidPart(password: String, inDeviceModel: PPDeviceModel?) {
                // The password is masked in the log line.
                logMessage("getWifiInfo password:***")
            }

            // Every failure code is reported to the listener as SSID send failure with an empty
            // serial number.
            override fun onConfigStateResult(errorCode: PPConfigWifiAppleStateMenu?) {
                logMessage("monitorConfigFail stateMenu:$errorCode")
                wifiStatusListener?.onConfigState(
                    PPConfigStateMenu.CONFIG_STATE_ERROR_TYPE_DATA_SEND_SSID_FAIL,
                    ""
                )
            }

            override fun onDeviceBound(sn: String?, model: PPDeviceModel?) {
                // The bound serial number is forwarded with a fixed 0 as the second argument.
                modeChangeListener?.onDeviceIdReceived(sn, 0)
            }

            override fun onWifiList(infoList: List<PPWifiModel?>?) {
                wifiStatusListener?.onWifiList(infoList)
            }

            override fun onWifiConnectSuccess() {
                super.onWifiConnectSuccess()
            }

            override fun onWifiError(errorCode: Int?) {
                wifiStatusListener?.onWifiListError(errorCode)
            }

            // Second step of Wi-Fi setup, run after the server domain is accepted. It needs the
            // ssid stored by configWifi; while ssid is still the empty default, SSID failure is
            // reported instead.
            override fun onServerDomainModified() {
                logMessage("monitorModifyServerDomainSuccess")
                if (!TextUtils.isEmpty(ssid)) {
                    deviceService?.configWifi(ssid, wifiPassword, this)
                } else {
                    Logger.e("configwifi monitorModifyServerDomainSuccess onConfigResultFail")
                    wifiStatusListener?.onConfigState(PPConfigStateMenu.CONFIG_STATE_ERROR_TYPE_DATA_SEND_SSID_FAIL,"")
                }
            }

            // Receiving the device serial number is treated as a successful configuration.
            override fun onMessage(sn: String?, model: PPDeviceModel?) {
                logMessage("getWifiInfo sn:$sn")
                wifiStatusListener?.onConfigState(PPConfigStateMenu.CONFIG_STATE_SUCCESS,sn)

            }
        }

    /**
     * Listener for device-specific information such as battery level and model.
     */
    var deviceInfoCallback: DeviceInfoCallback = object : DeviceInfoCallback {
        override fun onDeviceInfo(ppDeviceModel: PPDeviceModel?) {
            val device = DeviceUtils.toDevice(ppDeviceModel)
            deviceInfoListener?.onDeviceInfo(device)
        }

        override fun onBatteryChanged(batteryLevel: Int, state: Int) {
            // Only state 0 forwards the level; battery reads with any other state are dropped.
            if (state == 0) {
                deviceInfoListener?.onBatteryLevel(batteryLevel)
            }
        }
    }

    /**
     * Listener for general scale data like connection, measurement, and states.
     */
    val scaleListener: ScaleDataChangeListener = object : ScaleDataChangeListener {


        override fun onRawData(type: Int, data: IntArray) {

            super.onRawData(type, data)
        }

        override fun onScaleStateChanged(state: PPScaleState?) {

            super.onScaleStateChanged(state)
        }


        override fun onDeviceShutdown() {
            super.onDeviceShutdown()
        }

        override fun onFootStateChanged(state: PPScaleFootState?, side: Int) {
            super.onFootStateChanged(state, side)
        }

        override fun onDeviceConnected(model: PPBodyBaseModel?, deviceModel: PPDeviceModel?) {
            onScaleDataListener?.onDeviceConnected(model)
        }

        override fun onDeviceDisconnected(model: PPBodyBaseModel?, deviceModel: PPDeviceModel?) {

        }

        override fun onScanStarted() {
            onScaleDataListener?.onScanStarted()
        }

        override fun onDeviceReady(model: PPBodyBaseModel?, baseModel: PPDeviceModel?) {
            onScaleDataListener?.onDeviceReady(model)
        }

        override fun onBodyFatResult(bone: PPBodyFatInScaleVo?) {
            super.onBodyFatResult(bone)
        }

        override fun onProgress(weight: Int, isFinish: Int) {
            super.onProgress(weight, isFinish)
        }

        override fun onImpedanceFatting() {
            onScaleDataListener?.onImpedanceFatting()
        }
    }

    /**
     * Registers the provided device mode change listener.
     *
     * @param modeChangeInterface The listener to receive mode change events.
     */
    fun registerModeChangeListener(modeChangeInterface: DeviceModeChangeInterface) {
        modeChangeListener = modeChangeInterface
        // The same wifiConfigListener object is handed to the service here and in
        // registerWifiStatusListener.
        deviceService?.getWifiConfig(wifiConfigListener)
    }

    /**
     * Sets the WiFi status listener and hands the WiFi callback to the scale service.
     *
     * @param listener The listener to receive WiFi configuration events.
     */
    fun registerWifiStatusListener(listener: DeviceWifiStatusInterface?) {
        wifiStatusListener = listener
        deviceService?.getWifiStatus(wifiConfigListener)
    }

    /**
     * Stops the scale service.
     */
    fun stopService() {
        deviceService?.stopKeepAlive()
    }

    /**
     * Connects to a bluetooth scale using the provided device model and connection status listener.
     *
     * @param deviceModel The device model representing the scale to connect to.
     * @param scaleConnectStatusListener The listener to receive connection status updates.
     */
    fun connectScale(
        deviceModel: PPDeviceModel,
        scaleConnectStatusListener: ScaleConnectStatusListener?
    ) {
        DeviceManager.setOnScaleConnectStatusListener(scaleConnectStatusListener)
        deviceService?.connectDevice(deviceModel, DeviceManager.bleStateListener)
    }

    /**
     * Starts listening for scale data from the provided device model.
     *
     * @param deviceModel The device model representing the scale to listen for data.
     * @param onScaleDataListener The listener to receive scale data updates.
     */
    fun listenScaleData(deviceModel: PPDeviceModel, onScaleDataListener: ScaleDataListener) {
        // Replaces any previous data listener; the scale events below forward to whichever
        // listener was set last.
        this.onScaleDataListener = onScaleDataListener
        deviceService?.setDataChangeListener(scaleListener)
        // Uses the same device callback as connectScale, so both paths share
        // DeviceManager.bleStateListener.
        deviceService?.connectDevice(deviceModel, DeviceManager.bleStateListener)
    }

    /**
     * Sends a request of the given type to the connected scale.
     *
     * @param type The type of the request.
     * @param callback The callback to receive the send state.
     */
    fun readDeviceInfo(type: Int, callback: SendStateCallback?) {
        deviceService?.syncSetting(type, callback)
    }

    /**
     * Registers a device info listener to receive DeviceInfoInterface updates.
     *
     * @param onDeviceInfoInterface The DeviceInfoInterface listener to register.
     */
    fun registerDeviceInfo(onDeviceInfoInterface: DeviceInfoInterface) {
        deviceInfoListener = onDeviceInfoInterface
        deviceService?.getDeviceInfo(deviceInfoCallback)
    }

    /**
     * Sets the device info listener and hands the device info callback to the scale service.
     *
     * @param onDeviceInfoInterface The DeviceInfoInterface listener to store.
     */
    fun unregisterDeviceInfo(onDeviceInfoInterface: DeviceInfoInterface) {
        // Replaces the stored listener rather than clearing it; unregisterBatteryListener sets it
        // to null.
        deviceInfoListener = onDeviceInfoInterface
        deviceService?.refreshDeviceInfo(deviceInfoCallback)
    }

    /**
     * Passes the device callback to the scale service.
     *
     * @param callback The DeviceCallback to pass on.
     */
    fun setDeviceDataListener(callback: DeviceCallback?) {
        deviceService?.requestDeviceStatus(callback)
    }

    /**
     * Sets the unit type to the connected scale.
     *
     * @param unitType The unit type to set.
     * @param callback The callback to receive status updates for the action.
     */
    fun setUnitType(unitType: PPUnitType, callback: SendStateCallback?) {
        deviceService?.syncUnit(unitType, callback)
    }


    /**
     * Sends a mode setting command to the device.
     *
     * @param mode     The mode value to send.
     * @param onSetDeviceModeSwitchListener The listener to receive status updates for setting the mode.
     */
    fun enableDeviceMode(
        mode: Int,
        onSetDeviceModeSwitchListener: DeviceModeSwitchListener
    ) {
        this.onSetDeviceModeSwitchListener = onSetDeviceModeSwitchListener
        deviceService?.setModeSwitch(mode, createDeviceSettingCallback())

    }

    /**
     * Sends a mode setting command to the device.
     *
     * @param mode     The mode value to send.
     * @param onSetDeviceModeSwitchListener The listener to receive status updates for setting the mode.
     */
    fun disableDeviceMode(
        mode: Int,
        onSetDeviceModeSwitchListener: DeviceModeSwitchListener
    ) {
        this.onSetDeviceModeSwitchListener = onSetDeviceModeSwitchListener
        deviceService?.setFeatureSwitch(mode, createDeviceSettingCallback())
    }

    /**
     * Configures the scale's WiFi network connection.
     *
     * @param domain  The server domain to send to the scale.
     * @param ssid    The SSID (network name) of the WiFi network.
     * @param pwd     The password for the WiFi network.
     * @param deviceConfigWifiStatusInterface The listener to receive status updates for the WiFi setup.
     */
    fun configWifi(domain: String, ssid: String, pwd: String?, deviceConfigWifiStatusInterface: DeviceWifiStatusInterface) {
        // The password is masked in the log line.
        logMessage("V4DeviceHelper 开始配网 dowmain:$domain ssid:$ssid pwd:***")
        this.ssid = ssid
        this.wifiPassword = pwd
        wifiStatusListener = deviceConfigWifiStatusInterface
        val deviceFuncType = deviceService?.deviceModel?.deviceFuncType
        // Wi-Fi setup starts by sending the domain. The SSID and password follow in
        // onServerDomainModified. Unsupported devices report SSID send failure to the listener.
        if (DeviceConfigRepository.isWifiSupported(deviceFuncType)) {
            deviceService?.configServerDomain(domain, wifiConfigListener)
        } else {
            logMessage("device does not support")
            deviceConfigWifiStatusInterface.onConfigState(PPConfigStateMenu.CONFIG_STATE_ERROR_TYPE_DATA_SEND_SSID_FAIL, "")
        }
    }

    /**
     * Clears the device info listener.
     */
    fun unregisterBatteryListener() {
        deviceInfoListener = null
        logMessage("unRegisterReadDeviceBattery")
    }

    /**
     * Sends a command to the connected scale to delete its history data.
     *
     * @param callback The callback to receive status updates for the deletion process.
     */
    fun deleteHistoryData(callback: SendStateCallback?) {
        logMessage("deleteHistory")
        val deviceFuncType = deviceService?.deviceModel?.deviceFuncType
        // On devices without history support, the callback gets PP_DEVICE_ERROR instead of a send.
        if (DeviceConfigRepository.isHistorySupported(deviceFuncType)) {
            deviceService?.deleteDeviceData(callback)
        } else {
            logMessage("device does not support")
            callback?.onSendState(PPScaleSendState.PP_DEVICE_ERROR)
        }
    }

    fun logMessage(msg: String) {
        Logger.d("msg:$msg")
    }

    /**
     * Disconnects the scale from the current Bluetooth connection.
     */
    fun disconnectDevice() {
        deviceService?.disconnect()
    }

    private fun runDfu(
        stateListener: OtaStateListener?,
        dfuPath: String,
        deviceAddress: String,
        deviceName: String?
    ) {
        IoDispatcherHolder.scope.launch(Dispatchers.Main) {
            // Progress 4 marks the hand-off to the DFU manager. The manager's own progress starts
            // at 5.
            stateListener?.onProgress(4);
            val dfuStarted = dfuManager?.startDfu(dfuPath, deviceAddress, deviceName, dfuListener)
            // Only an explicit false reports an error. A null result, which happens when
            // dfuManager is unset, reports nothing.
            if (dfuStarted == false) {
                Logger.e("$logTag Failed to start DFU process")
                stateListener?.onError(0)
            }
        }
    }

    /**
     * Initiates the Over-The-Air (OTA) update process for the device.
     *
     * @param dfuPath the path to the DFU file
     * @param otaStateListener Listener for the OTA update state.
     */
    fun startDfu(
        context: Context?,
        dfuPath: String?,
        otaStateListener: OtaStateListener?
    ) {
        // Stored before the checks so dfuListener, which is shared by every run, forwards the DFU
        // events to this caller. Each failed check below reports onError(0) and returns.
        this.otaStateListener = otaStateListener

        if (dfuPath.isNullOrEmpty()) {
            Logger.e("$logTag startDFU dfuPath is null or empty")
            otaStateListener?.onError(0)
            return
        }

        if (context == null) {
            Logger.e("$logTag startDFU context is null")
            otaStateListener?.onError(0)
            return
        }

        val deviceModel = deviceService?.deviceModel
        if (deviceModel == null) {
            Logger.e("$logTag startDFU deviceModel is null")
            otaStateListener?.onError(0)
            return
        }

        // Created once from the first non-null context and reused on every later run.
        if (dfuManager == null) {
            dfuManager = IceDfuManager(context)
        }

        val deviceAddress = deviceModel.deviceMac
        // The fallback is used only as the display name passed to the DFU manager.
        val deviceName = deviceModel.deviceName ?: "Unknown Device"


        Logger.d("$logTag startDFU starting DFU process for device: $deviceName ($deviceAddress)")
        Logger.d("$logTag startDFU ZIP file path: $dfuPath")
        // Compared with true so that a null deviceService counts as not connected.
        val isConnected = deviceService?.isConnected() == true
        // When no device is connected, no DFU run starts and the listener gets onError(0).
        if (isConnected) {
            Logger.d("$logTag startDFU device is connected, 打开DFU服务")
            otaStateListener?.onProgress(1);
            val server = IceScaleDelegate.getInstance()
            // With the DFU server already running, the scale is disconnected and DFU starts after
            // a 1.5 s wait. Otherwise the server is started first and DFU begins 5 s after its
            // callback.
            if (server != null && server.isServerRunning()) {
                this.disconnectDevice();
                otaStateListener?.onProgress(2);
                Logger.d("$logTag startDFU had dfu server")
                IoDispatcherHolder.scope.launch(
                    context = Dispatchers.IO
                ) {
                    try {
                        // Blocks an IO-dispatcher thread for the wait. If interrupted, the wait
                        // ends early and DFU still runs.
                        Thread.sleep(1500)
                    } catch (e: InterruptedException) {
                        Logger.e("$logTag startDFU interrupted while waiting for disconnect", e.message)
                    }
                    runDfu(otaStateListener, dfuPath, deviceAddress, deviceName)
                }
            } else {
                IceScaleDelegate.getInstance()
                    ?.startServer(object : SendStateCallback {
                        // DFU is launched whatever state the server reports; the state is only
                        // logged.
                        override fun onSendState(state: PPScaleSendState?) {

                            otaStateListener?.onProgress(2);
                            Logger.d("$logTag startDFU start DFU Server state:$state")

                            IoDispatcherHolder.scope.launch(
                                context = Dispatchers.IO
                            ) {
                                try {
                                    Thread.sleep(5000)
                                } catch (e: InterruptedException) {
                                    Logger.e("$logTag startDFU interrupted while waiting for disconnect", e.message)
                                }

                                runDfu(otaStateListener, dfuPath, deviceAddress, deviceName)
                            }
                        }
                    })
            }

        } else {
            Logger.d("$logTag startDFU device is not connected, DFU not started")
            otaStateListener?.onError(0)
        }
    }

    fun resetDeviceSession() {
        deviceService?.startKeepAlive()
    }

    /**
     * Starts user Over-The-Air (OTA) update process.
     *
     * @param otaCallback The listener that handles OTA status updates.
     */
    fun startUserOta(otaCallback: OtaCallback?) {
        deviceService?.startUserOTA(object : OtaStateListener {
            override fun onStart() {
                otaCallback?.onStart()
            }

            override fun onStateChanged(state: Int) {
                otaCallback?.onFailed(state)
            }

            override fun onComplete() {
                otaCallback?.onSuccess()
            }
        })
    }

    /**
     * Connects to the scale using the specified device address.
     *
     * @param address The address of the device to connect to.
     * @param scaleConnectStatusListener The listener to receive updates about the connection status.
     */
    fun connectScaleByAddress(address: String, scaleConnectStatusListener: ScaleConnectStatusListener) {
        DeviceManager.setOnScaleConnectStatusListener(scaleConnectStatusListener)
        deviceService?.connect(address, DeviceManager.bleStateListener)
    }

    /**
     * Synchronizes the device log into the given file.
     *
     * @param logFilePath The path of the log file.
     * @param deviceLogInterface The listener to receive logging updates.
     */
    fun syncDeviceLog(logFilePath: String, deviceLogInterface: DeviceLogCallback) {
        logMessage("syncLog : $logFilePath")
        deviceService?.fetchDeviceLog(logFilePath, deviceLogInterface)
    }

    /**
     * Synchronizes the time of the device.
     *
     * @param callback The callback to receive status updates for the time synchronization.
     */
    fun syncDeviceTime(callback: SendStateCallback?) {
        logMessage("syncTime")
        deviceService?.syncTime(callback)
    }

    fun getMeasureBodyFatModuleSwitch(onSetDeviceModeSwitchListener: DeviceModeSwitchListener) {
        this.onSetDeviceModeSwitchListener = onSetDeviceModeSwitchListener
        deviceService?.getFeatureSwitch(createDeviceSettingCallback())
    }

    fun startMeasure() {
        deviceService?.sendSwitchOn()
    }

    fun stopMeasure() {
        deviceService?.sendSwitchOff()
    }

    fun resetScale() {
        deviceService?.requestStatus()
    }

    fun syncHistory(listener: HistorySyncListener?) {
        logMessage("syncUserHistoryData")
        listener?.onSyncProgress()
        val deviceFuncType = deviceService?.deviceModel?.deviceFuncType
        // On devices without history support, only onSyncFail is reported, after onSyncStart.
        if (DeviceConfigRepository.isHistorySupported(deviceFuncType)) {
            deviceService?.getHistoryData(object : HistoryCallback() {
                // detail is parsed with the pattern "yyyy-MM-dd HH:mm:ss" and becomes the record's
                // time.
                override fun monitorHistoryData(bodyBaseModel: PPBodyBaseModel, detail: String?) {
                    logMessage("monitorHistoryData weight: " + bodyBaseModel.weight + " dateTime:" + detail)
                    val data: DeviceHistoryData =
                        BodyFatHelper.createDeviceHistoryData(
                            bodyBaseModel,
                            DateUtil.toTimestamp(
                                detail,
                                "yyyy-MM-dd HH:mm:ss"
                            )
                        )
                    historyData?.add(data)
                }


                override fun monitorHistoryEnd(deviceModel: PPDeviceModel?) {
                    logMessage("monitorHistoryEnd")
                    // The listener receives a copy of the shared list, which is cleared on the next
                    // line. The device's stored history is then deleted with no result callback.
                    listener?.onSyncData(historyData?.toMutableList())
                    historyData?.clear()
                    this@IceScaleManager.deleteHistoryData(null)
                }

                // The list is cleared here, so records received before the failure are dropped.
                override fun monitorHistoryFail() {
                    logMessage("monitorHistoryFail")
                    historyData?.clear()
                    listener?.onSyncError()
                }
            })
        } else {
            logMessage("device does not support")
            listener?.onSyncError()
        }
    }

    val dfuListener: IceDfuManager.DfuListener = object : IceDfuManager.DfuListener {

        override fun onProgress(percent: Int, speed: Float, part: Int, parts: Int) {
            Logger.d("$logTag DFU progress: $percent% (part $part/$parts, speed: $speed bytes/s)")
            // Maps DFU percent 0..100 onto overall progress 5..100, after the 1, 2 and 4 steps
            // sent during setup. For example, 0% gives 5, 50% gives 5 + 47 = 52, and 100% gives
            // 100.
            otaStateListener?.onProgress(5 + (percent * 0.95).toInt())
        }

        override fun onStarting() {
            Logger.d("$logTag DFU started")
            otaStateListener?.onStart()
        }


        override fun onAborted() {
            Logger.d("$logTag DFU aborted")
            otaStateListener?.onError(0)
        }

        override fun onError(error: String, message: String?) {
            Logger.e("$logTag DFU error: $error, message: $message")
            // Every error string, listed or not, is reported to the listener as onError(0).
            when (error) {
                "FILE_NOT_FOUND" -> {
                    otaStateListener?.onError(0)
                }
                "START_FAILED" -> {
                    otaStateListener?.onError(0)
                }
                "DFU_START_FAILED" -> {
                    otaStateListener?.onError(0)
                }
                else -> {
                    otaStateListener?.onError(0)
                }
            }
        }

        override fun onCompleted() {
            Logger.d("$logTag DFU completed successfully")
            otaStateListener?.onComplete()
        }
    }

    var otaStateListener: OtaStateListener? = null


}
