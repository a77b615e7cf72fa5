/*
 * Acts as a process-wide facade over one ScaleConnector for a food scale, forwarding each command
 * to the connector's food business object or its lorreDelegate and routing the replies to listener
 * fields. Each request first stores the caller's listener in a shared field, then sends. The reply
 * objects read those fields only when a reply arrives, so the listener set most recently receives
 * it. initScale must run first: it registers the device, the data callback and the connection
 * listener, then connects. Live readings arrive in scaleDataCallback, which signs the weight and
 * reports either a locked or an in-progress value.
 */
package unnamed

import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.PPScaleStateMeasureResultType
import com.dornenex.ppbase.vo.PPScaleStateWeightType
import com.dornenex.ppbase.vo.PPUnitType
import com.norveto.ppscale.vo.LFFoodScaleGeneral
import com.norveto.ppscale.vo.PPKorreFoodInfo
import java.util.ArrayList

object FoodScaleDeviceManager {

    /**
     * Only setOnSetDeviceModeSwitchListener can change this, because the setter is private.
     */
    var deviceModeSwitchListener: DeviceModeSwitchListener? = null
        private set
    /**
     * The three interface fields are overwritten by each request that takes a listener, and the
     * callbacks from createDeviceCallback and createMonitorCallback read them at reply time, so a
     * second request made before the first reply redirects that reply.
     */
    var deviceModeChangeInterface: DeviceModeChangeInterface? = null
    var deviceInfoInterface: DeviceInfoInterface? = null
    var deviceDataInterface: DeviceDataInterface? = null
    var foodScaleDataListener: FoodScaleDataListener? = null
    /**
     * Position of the next item to send in syncFoodInfoList. It is shared across calls and reset
     * to 0 at the start of each one.
     */
    var foodIndex = 0
    var otaListener:OtaCallback?=null
    var scaleDataList: List<LFFoodScaleGeneral> = ArrayList()
    var deviceManager: ScaleConnector? = null
    /**
     * The field is still null when the object initialises, so a new ScaleConnector is always
     * created here. Because the field is a public var, it can be replaced later.
     */
    init {
        if (deviceManager == null) {
            deviceManager = ScaleConnector()
        }
    }

    fun clearAllDeviceCallbacks() {
        logMessage("clearAllDeviceCallBack")
        deviceManager?.getFoodBusiness()?.clearAllCallbacks()
    }

    /**
     * Performs the same call as clearDataWithCallback, but allows a null listener.
     */
    fun clearData(ppClearDataInterface: ClearDataInterface? = null) {
        deviceManager?.getFoodBusiness()?.clearData(ppClearDataInterface)
    }

    fun clearDataWithCallback(ppClearDataInterface: ClearDataInterface) {
        deviceManager?.getFoodBusiness()?.clearData(ppClearDataInterface)
    }

    /**
     * The reset reply is built by createMonitorCallback. Its success and failure are only logged,
     * and completion goes to deviceInfoInterface, not to the deviceModeChangeInterface stored
     * here.
     */
    fun resetDevice(deviceModeChangeInterface: DeviceModeChangeInterface) {
        FoodScaleDeviceManager.deviceModeChangeInterface = deviceModeChangeInterface
        logMessage("resetDevice")

        deviceManager?.getFoodBusiness()?.lorreDelegate
            ?.resetDevice(
                createMonitorCallback(this@FoodScaleDeviceManager)
            )
    }

    /**
     * Passes 2 and 0 to startModeMeasure, whereas switchDeviceMode passes 1 and the requested
     * mode. Both replies arrive through createDeviceCallback.
     */
    fun bindDeviceMode(deviceModeChangeInterface: DeviceModeChangeInterface) {
        FoodScaleDeviceManager.deviceModeChangeInterface = deviceModeChangeInterface
        deviceManager?.getFoodBusiness()?.lorreDelegate?.startModeMeasure(
            2,
            0,
            createDeviceCallback(this@FoodScaleDeviceManager)
        )
    }

    fun switchDeviceMode(
        deviceMode: Int, deviceModeChangeInterface: DeviceModeChangeInterface
    ) {
        FoodScaleDeviceManager.deviceModeChangeInterface = deviceModeChangeInterface
        deviceManager?.getFoodBusiness()?.lorreDelegate?.startModeMeasure(
            1,
            deviceMode,
            createDeviceCallback(this@FoodScaleDeviceManager)
        )
    }

    fun setOnSetDeviceModeSwitchListener(deviceModeSwitchListener: DeviceModeSwitchListener?) {
        FoodScaleDeviceManager.deviceModeSwitchListener = deviceModeSwitchListener
    }

    /**
     * Order matters: the device and the data callback are set on the connector before
     * connectDevice, so the first readings already reach scaleDataCallback. Connection status is
     * reported through DeviceManager's listener, not through the connector.
     */
    fun initScale(
        deviceModel: PPDeviceModel,
        foodScaleDataListener: FoodScaleDataListener?,
        scaleConnectStatusListener: ScaleConnectStatusListener?
    ) {
        this@FoodScaleDeviceManager.foodScaleDataListener = foodScaleDataListener
        deviceManager?.setDevice(deviceModel)
        deviceManager?.setDataListener(scaleDataCallback)
        DeviceManager.setOnScaleConnectStatusListener(scaleConnectStatusListener)
        deviceManager?.connectDevice(deviceModel, DeviceManager.bleStateListener)
    }

    /**
     * The listener is stored before the upgrade starts because dfuCallback reads otaListener on
     * every event.
     */
    fun startFirmwareUpgrade(
        mac: String?,
        version: String,
        firmwareVersion: String,
        otaListener: OtaCallback?
    ) {
        this@FoodScaleDeviceManager.otaListener = otaListener
        // When version contains "999", startDfu is called without firmwareVersion. Otherwise,
        // firmwareVersion is passed to startDfuWithPath.
        if (version.contains("999")) {
            deviceManager?.getFoodBusiness()?.startDfu(mac, dfuCallback)
        } else {
            deviceManager?.getFoodBusiness()?.startDfuWithPath(mac, firmwareVersion, dfuCallback)
        }

    }

    fun setMeasureCallback(callback: SendStateCallback? = null) {
        deviceManager?.getFoodBusiness()?.startFoodManager(callback)
    }

    fun setDisplayCallback(callback: SendStateCallback? = null) {
        deviceManager?.getFoodBusiness()?.endFoodManager(callback)
    }

    fun cancelFoodSync(status: Int, callback: FoodInfoCallback?) {
        deviceManager?.getFoodBusiness()?.endFoodSaveAt(status, callback)
    }

    /**
     * Returns false when no connector is set.
     */
    fun isDeviceConnected():Boolean{
        return deviceManager?.isConnected() ?: false
    }

    fun readMeasureData(callback: FoodInfoCallback?) {
        deviceManager?.getFoodBusiness()?.startFoodSave(callback)
    }

    fun fetchSettings(callback: FoodInfoCallback?) {
        deviceManager?.getFoodBusiness()?.finishFoodSave(callback)
    }

    fun endFoodSession() {
        deviceManager?.getFoodBusiness()?.saveCurrentFood()
    }

    /**
     * 停止扫描
     */
    fun stopScanning() {
        DeviceManager.stopScan()
    }

    /**
     * 断开设备
     * Ends the scale's pending operation, as KorreScaleManager.cancelDeviceOperation does: the bind
     * reads over the link after this, and releaseDevice drops it.
     */
    fun disconnectDevice() {
        deviceManager?.getFoodBusiness()?.lorreDelegate?.cancelOperation()
    }

    fun releaseDevice() {
        deviceManager?.disconnect()
    }

    /**
     * A null item fails immediately through onSyncFail, and nothing is sent to the device.
     */
    fun syncFoodInfo(foodInfo: PPKorreFoodInfo?, callback: FoodInfoCallback?) {
        Logger.d("syncFoodInfo 下发给设备的 foodInfo:$foodInfo")
        if (foodInfo == null) {
            callback?.onSyncFail()
            return
        }
        deviceManager?.getFoodBusiness()?.saveFoodInfo(foodInfo, callback)
    }

    fun syncFoodInfoList(foodInfoList: List<PPKorreFoodInfo?>?, callback: FoodInfoCallback?) {
        foodIndex = 0
        // All items are logged, including nulls, before the empty check.
        foodInfoList?.forEach { foodInfo ->
            logMessage("syncFoodInfo 同步的食物：${foodInfo?.foodNo} foodRemoteId:${foodInfo?.foodRemoteId}")
        }
        // A null or empty list returns without calling the callback at all.
        if (foodInfoList.isNullOrEmpty()) {
            return
        }
        // Only the first item is sent here. The rest are sent one by one from onSyncSuccess below.
        val foodInfo = foodInfoList[foodIndex]
        Logger.d("syncFoodInfo 下发给设备的 foodInfo:$foodInfo")
        if (foodInfo == null) {
            callback?.onSyncFail()
            return
        }
        // Sends the items one after another, the next one once the device confirms the previous
        deviceManager?.getFoodBusiness()?.saveFoodInfo(foodInfo,
                object : FoodInfoCallback {
                // Each confirmation moves to the next item. With 3 items the device saves index 0,
                // 1 and 2, and when foodIndex reaches 3 the caller's onSyncSuccess fires once.
                override fun onSyncSuccess() {
                    foodIndex++
                    if (foodIndex < foodInfoList.size) {
                        val foodInfo = foodInfoList[foodIndex]
                        // A null item in the middle stops the chain and reports onSyncFail. Items
                        // already sent stay on the device.
                        if (foodInfo == null) {
                            callback?.onSyncFail()
                            return
                        }
                        Logger.d("syncFoodInfo 下发给设备的 foodInfo:$foodInfo")
                        // Passing this reuses the same callback, so each later confirmation
                        // advances foodIndex again.
                        deviceManager?.getFoodBusiness()?.saveFoodInfo(foodInfo, this)
                    } else {
                        callback?.onSyncSuccess()
                    }
                }

                // Any device failure ends the chain. No further items are sent.
                override fun onSyncFail() {
                    callback?.onSyncFail()
                }
        })
    }

    /**
     * 下发营养素给设备
     */
    fun syncFoodNutrient(foodInfo: PPKorreFoodInfo?, callback: FoodInfoCallback?) {
        Logger.d("syncFoodNutrient 下发给设备的 foodInfo:$foodInfo")
        if (foodInfo == null) {
            callback?.onSyncFail()
            return
        }
        deviceManager?.getFoodBusiness()?.updateFoodInfo(foodInfo, callback)
    }

    /**
     * 同步设备日志
     */
    fun syncDeviceLog(
        logFilePath: String,
        deviceLogInterface: DeviceLogCallback
    ) {
        logMessage("syncLog : $logFilePath")
        deviceManager?.getFoodBusiness()?.lorreDelegate?.syncLog(logFilePath, deviceLogInterface)
    }

    fun syncTime(callback: (Boolean) -> Unit) {
        logMessage("syncTime")
        deviceManager?.getFoodBusiness()?.syncTimeWithCallback(callback)
    }

    fun syncUnit(
        unitType: PPUnitType,
        resultCallBack: SendStateCallback
    ) {
        logMessage("syncUnit unitType:$unitType")
        deviceManager?.getFoodBusiness()?.sendUnitType(unitType, resultCallBack)
    }

    /**
     * Zeroing is sent to the device as cancelFoodSave on the food business.
     */
    fun toZero() {
        logMessage("toZero")
        deviceManager?.getFoodBusiness()?.cancelFoodSave()
    }

    /**
     * 开始测量
     *
     */
    fun startMeasure() {
        // ScaleSdkSettings.switchState(true) is called before the delegate starts measuring.
        ScaleSdkSettings.switchState(true)
        deviceManager?.getFoodBusiness()?.lorreDelegate?.startMeasuring()
    }

    /**
     * 停止测量
     */
    fun stopMeasurement() {
        deviceManager?.getFoodBusiness()?.lorreDelegate?.stopMeasure()
    }

    /**
     * otaListener is shared with startFirmwareUpgrade, so whichever call ran last receives the
     * events of both upgrade paths.
     */
    fun startUserOta(userOtaListener: OtaCallback?) {
        this.otaListener = userOtaListener
        deviceManager?.getFoodBusiness()?.lorreDelegate?.startUserOTA(userOtaCallback)
    }

    fun readDeviceInfo(deviceInfoInterface: DeviceInfoInterface) {
        logMessage("readDeviceInfo")
        FoodScaleDeviceManager.deviceInfoInterface = deviceInfoInterface
        deviceManager?.getFoodBusiness()?.lorreDelegate?.readDeviceInfo(
            createDeviceCallback(
                this@FoodScaleDeviceManager
            )
        )
    }
    fun readDeviceBattery(deviceInfoInterface: DeviceInfoInterface) {
        FoodScaleDeviceManager.deviceInfoInterface = deviceInfoInterface
        logMessage("readDeviceBattery")

        val baseBusiness = deviceManager?.getFoodBusiness()
        // Without a food business nothing is sent, and the listener is never called.
        if (baseBusiness != null) {
            baseBusiness.lorreDelegate.readDeviceBattery(createDeviceCallback(this@FoodScaleDeviceManager))
        }
    }
    fun unRegisterBatteryRead() {
        // Clearing this also silences device-info, bind-failure and reset-complete replies, since
        // the reply objects read the same field.
        deviceInfoInterface = null
        logMessage("unRegisterReadDeviceBattery")
    }
    /**
     * Forwards the user OTA events one to one to otaListener, including the device's error code.
     */
    private val userOtaCallback =
        object : OtaStateListener {
            override fun onStart() {
                otaListener?.onStart()
            }

            override fun onError(code: Int) {
                otaListener?.onFailed(code)
            }

            override fun onProgress(progress: Int) {
                otaListener?.onProgress(progress)
            }

            override fun onComplete() {
                otaListener?.onSuccess()
            }
        }

    val dfuCallback: DfuCallback =
        object : DfuCallback {
            // Only logged. onStart is reported from onDfuProcessStarting instead.
            override fun onDfuStart() {
                Logger.d("PPBlutoothPeripheralLorreInstance startDFU onDfuStart")
            }

            override fun onDfuMessage(msg: String?) {
            }

            override fun onDfuComplete() {
                otaListener?.onSuccess()
            }

            override fun onDfuProgress(progress: Int) {
                otaListener?.onProgress(progress)
            }

            override fun onDfuError(msg: String?) {
                // The DFU error text is dropped, and the failure is reported with code 0.
                otaListener?.onFailed(0)
            }

            override fun onDfuProcessStarting() {
                otaListener?.onStart()
            }
        }

    /**
     * Runs for each reading from the connector. The scale state is always reported first, and then
     * either an error, a locked value or an in-progress value follows.
     */
    val scaleDataCallback: FoodScaleCallback =
         object : FoodScaleCallback {
            override fun onScaleDataReceived(scaleGeneralData: LFFoodScaleGeneral, device: PPDeviceModel?) {
                foodScaleDataListener?.onFoodScaleState(scaleGeneralData.scaleState)
                // thanZero other than 1 makes the weight negative: 0.25 kg with thanZero 0 gives
                // -0.25.
                val weight = scaleGeneralData.lfWeightKg * if (scaleGeneralData.thanZero == 1) 1 else -1
                val weightStr = DeviceUtils.formatFoodValue(
                    scaleGeneralData,
                    device
                )
                val unitType =
                    DeviceUtils.getUnitLabel(scaleGeneralData.unit)
                // An overweight reading reports onDataError and returns. No weight goes out,
                // although the state was already sent above.
                if(scaleGeneralData.scaleState?.weightType == PPScaleStateWeightType.PP_SCALE_STATE_WEIGHT_OVERWEIGHT){
                    foodScaleDataListener?.onDataError()
                    return
                }
                // For devices with this accuracy type, the weight goes through
                // UnitConverter.roundToOneDecimal. In this branch device is known to be non-null,
                // so its connect type is read directly.
                if(device?.deviceAccuracyType == PPScaleDefine.PPDeviceAccuracyType.PPDeviceAccuracyTypePoint01){
                    // The elvis binds tighter than ==, so a null state or null result type
                    // compares as not finished and is reported as process data.
                    if (scaleGeneralData.scaleState?.measureResultType
                            ?: null == PPScaleStateMeasureResultType.PP_SCALE_STATE_MEASURE_RESULT_FINISH
                    ) {
                        foodScaleDataListener?.onLockData(
                            UnitConverter.roundToOneDecimal(weight),
                            weightStr,
                            unitType,
                            scaleGeneralData.unit,
                            null,
                            device.deviceConnectType.type,
                            scaleGeneralData
                        )
                    } else {
                        foodScaleDataListener?.onProcessData(
                            UnitConverter.roundToOneDecimal(weight),
                            weightStr,
                            unitType,
                            scaleGeneralData.unit,
                            device.deviceConnectType.type,
                            scaleGeneralData
                        )
                    }
                }else{
                    // Other accuracy types, or an unknown device, pass the signed weight
                    // unrounded.
                    if (scaleGeneralData.scaleState?.measureResultType
                            ?: null == PPScaleStateMeasureResultType.PP_SCALE_STATE_MEASURE_RESULT_FINISH
                    ) {
                        foodScaleDataListener?.onLockData(
                            weight,
                            weightStr,
                            unitType,
                            scaleGeneralData.unit,
                            null,
                            device?.deviceConnectType?.type
                                ?: PPScaleDefine.PPDeviceAccuracyType.PPDeviceAccuracyTypePoint01G.type,
                            scaleGeneralData
                        )
                    } else {
                        foodScaleDataListener?.onProcessData(
                            weight,
                            weightStr,
                            unitType,
                            scaleGeneralData.unit,
                            device?.deviceConnectType?.type
                                ?: PPScaleDefine.PPDeviceAccuracyType.PPDeviceAccuracyTypePoint01G.type,
                            scaleGeneralData
                        )
                    }
                }
            }

            // A device update is reported to the data listener as a data error.
            override fun onDeviceUpdated(model: PPDeviceModel?) {
                foodScaleDataListener?.onDataError()
            }
        }

    fun logMessage(msg: String) {
        // Empty messages are skipped. Others get the class's simple name and ":msg:Lorre " as a
        // prefix.
        if (msg.isNotEmpty()) {
            Logger.d(FoodScaleDeviceManager::class.java.simpleName + ":msg:Lorre " + msg)
        }
    }

}

/**
 * Mode, device-info and battery replies of the Lorre scale for the facade's listeners (the form
 * DeviceSyncManager's createBindCallback uses).
 */
fun createDeviceCallback(manager: FoodScaleDeviceManager): ColorModeCallback {
    // Shared by bindDeviceMode, switchDeviceMode, readDeviceInfo and readDeviceBattery. Mode and
    // bind replies go to deviceModeChangeInterface, while info, power and failure replies go to
    // deviceInfoInterface.
    return object : ColorModeCallback {
        override fun onModeChanged(code: Int, state: Int, unit: PPUnitType?) {
            manager.deviceModeChangeInterface?.onModeChanged(code, state, unit)
        }

        override fun onBindState(type: Int, state: Int) {
            manager.logMessage("bindStateCallBack type $type state $state")
            manager.deviceModeChangeInterface?.onBindState(type, state)
        }

        override fun onDeviceInfoRead(device: PPDeviceModel?) {
            manager.logMessage("readDeviceInfoComplete $device")
            // A null device is logged but not forwarded.
            if (device != null) {
                manager.deviceInfoInterface?.onDeviceInfo(DeviceUtils.toDevice(device))
            }
        }

        override fun onPowerRead(power: Int) {
            manager.logMessage("readDevicePower power:$power")
            manager.deviceInfoInterface?.onBatteryLevel(power)
        }

        /**
         * Bind failure is reported to deviceInfoInterface, not to the mode listener that started
         * the bind.
         */
        override fun onBindFail() {
            manager.deviceInfoInterface?.onFailure()
        }
    }
}

/** Reset replies of the Lorre scale (the form DeviceSyncManager's createMonitorLightCallback uses). */
fun createMonitorCallback(manager: FoodScaleDeviceManager): DeviceCallback {
    return object : DeviceCallback {
        override fun onResetStateSuccess() {
            manager.logMessage("monitorResetStateSuccess")
        }

        override fun onResetStateFail() {
            manager.logMessage("monitorResetStateFail")
        }

        /**
         * Only this event reaches a listener, and it uses deviceInfoInterface, which is whatever
         * the last info or battery read set.
         */
        override fun onDeviceReset() {
            manager.deviceInfoInterface?.onResetComplete()
        }
    }
}
