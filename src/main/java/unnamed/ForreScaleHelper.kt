/*
 * A singleton facade that forwards scale commands (measuring, time and unit sync, mode and module
 * switches, battery and info reads, log sync, firmware upgrade) to the delegate reached through a
 * DeviceConnector. The connector is created when the object is first used. Each call that expects
 * an answer first stores the caller's listener in one of the shared fields, then hands the
 * delegate the value from toScaleListener, toDeviceListener or toMonitorListener, so a later call
 * of the same kind replaces the earlier listener. Every call is a null-safe chain: if the
 * connector, its business or the delegate is null, nothing is sent and no callback fires.
 */
package unnamed

import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.PPUnitType

object ForreScaleHelper {

    /**
     * Returns the object itself, so callers can use instance-style access.
     */
    val instance: ForreScaleHelper get() = this

    /**
     * If this is set to null, every command below becomes a silent no-op and isConnected reports
     * false.
     */
    var deviceConnector: DeviceConnector? = null
    var modeChangeListener: DeviceModeChangeInterface? = null
    var onSetDeviceModeSwitchListener: DeviceModeSwitchListener? = null
    var deviceInfoListener: DeviceInfoInterface? = null
    var scaleDataListener: ScaleDataListener? = null
    var otaCallback: OtaCallback? = null

    /**
     * Runs once when the object is first accessed; the field starts as null, so a connector is
     * created here.
     */
    init {
        if (deviceConnector == null) {
            deviceConnector = DeviceConnector()
        }
    }

    /**
     * Maps DFU events onto otaCallback. The field is read when each event arrives, so the listener
     * stored by the most recent upgrade call receives them. onDfuMessage is ignored, and
     * onDfuError drops the message and always reports code 0.
     */
    val dfuCallback = object : DfuCallback {
        override fun onDfuStart() {
            Logger.d("PPBlutoothPeripheralForreInstance startDFU onDfuStart")
        }

        override fun onDfuMessage(message: String?) {

        }

        override fun onDfuComplete() {
            otaCallback?.onSuccess()

        }

        override fun onDfuProgress(progress: Int) {
            otaCallback?.onProgress(progress)


        }

        override fun onDfuError(message: String?) {
            otaCallback?.onFailed(0)

        }

        override fun onDfuAbort() {
            otaCallback?.onAbort()

        }
    }

    fun startScanning() {
        // The SDK switch state is set to true before the delegate is told to start measuring.
        ScaleSdkSettings.switchState(true)
        deviceConnector?.getBusiness()?.forreDelegate?.startMeasuring()
    }

    fun stopScanning() {
        deviceConnector?.getBusiness()?.forreDelegate?.stopMeasure()
    }

    /**
     * 绑定数据监听并准备接收数据
     *
     * @param scaleDataListener 数据监听
     */
    fun prepareScaleData(scaleDataListener: ScaleDataListener?, sendStateCallback: SendStateCallback?) {
        // Clears the connector state and SampleBuffer before the new listener is bound, so binding
        // starts from an emptied buffer.
        deviceConnector?.onClear()
        SampleBuffer.reset()
        // Stored here so that prepareScale can later rebind without a listener argument.
        this.scaleDataListener = scaleDataListener
        deviceConnector?.getBusiness()?.forreDelegate?.bindDataChangeListener(toScaleListener())
        deviceConnector?.getBusiness()?.notifySendSuccess(sendStateCallback)
    }

    /**
     * Same steps as prepareScaleData, but the current scaleDataListener is kept.
     */
    fun prepareScale(sendStateCallback: SendStateCallback?) {
        deviceConnector?.onClear()
        SampleBuffer.reset()
        deviceConnector?.getBusiness()?.forreDelegate?.bindDataChangeListener(toScaleListener())
        deviceConnector?.getBusiness()?.notifySendSuccess(sendStateCallback)
    }

    /**
     * 停止测量体重
     */
    fun stopMeasure(sendStateCallback: SendStateCallback?) {
        log("stopMeasure")
        // Both overloads are called in order: first without a callback, then with the caller's
        // callback.
        deviceConnector?.getBusiness()?.forreDelegate?.stopMeasure()
        deviceConnector?.getBusiness()?.forreDelegate?.stopMeasure(sendStateCallback)
    }

    /**
     * 清除连接
     */
    fun clearConnection() {
        deviceConnector?.onClear()
    }

    /**
     * 同步设备日志
     *
     * @param logFilePath        日志文件路径
     * @param deviceLogInterface 日志回调
     */
    fun syncLog(logFilePath: String, deviceLogInterface: DeviceLogCallback) {
        log("syncLog : $logFilePath")
        deviceConnector?.getBusiness()?.forreDelegate?.syncLog(logFilePath, deviceLogInterface)
    }

    /**
     * 设置时间
     *
     * @param resultCallBack 发送时间状态
     */
    fun syncTime(resultCallBack: SendStateCallback) {
        log("syncTime")
        // Sends the current epoch time in milliseconds, with 0 as the second argument.
        // syncTimeWithZone instead sends only the caller's offset in seconds.
        deviceConnector?.getBusiness()?.forreDelegate?.sendTimeCommand(System.currentTimeMillis(), 0, resultCallBack)
    }

    /**
     * 设置时间,带时区
     *
     * @param resultCallBack 发送状态
     */
    fun syncTimeWithZone(secondFromGMT: Int, resultCallBack: SendStateCallback) {
        log("syncTime")
        deviceConnector?.getBusiness()?.forreDelegate?.syncTimeOffset(secondFromGMT, resultCallBack)
    }

    /**
     * 同步产品单位
     *
     * @param resultCallBack 发送单位状态
     */
    fun syncUnit(unitType: PPUnitType, resultCallBack: SendStateCallback) {
        log("syncUnit")
        deviceConnector?.getBusiness()?.forreDelegate?.syncUnit(unitType, resultCallBack)
    }

    /**
     * 解注册读取电池数据的监听器
     */
    fun unregisterReadDeviceBattery() {
        // Only drops the stored listener; no command is sent to the device.
        deviceInfoListener = null
        log("unRegisterReadDeviceBattery")
    }

    fun log(msg: String) {
        // Empty messages are skipped, and each logged line is prefixed with the class name.
        if (msg.isNotEmpty()) {
            Logger.d(ForreScaleHelper::class.java.simpleName + ":msg:Forre " + msg)
        }
    }

    fun registerModeChange(deviceModeChangeInterface: DeviceModeChangeInterface) {
        this.modeChangeListener = deviceModeChangeInterface
        // Calls startModeMeasure with 2 and mode 0. setMode calls it with 1 and the caller's mode.
        deviceConnector?.getBusiness()?.forreDelegate?.startModeMeasure(2, 0, toDeviceListener())
    }

    /**
     * 断开连接
     */
    fun disconnect() {
        deviceConnector?.disconnect()
    }

    /**
     * 发送命令
     *
     * @param sendResultCallBack 发送状态
     */
    fun sendCommand(sendResultCallBack: SendStateCallback) {
        // Calls sendValue with 1, 0, 0.0. sendCommandWithValue instead passes 0, the caller's type
        // and its value.
        deviceConnector?.getBusiness()?.forreDelegate?.sendValue(1, 0, 0.0, sendResultCallBack)
    }

    /**
     * 查询连接状态
     */
    val isConnected: Boolean
        get() = deviceConnector?.isConnected() ?: false

    /**
     * 获取体脂页面开启
     * * status -> "0:close,1:open"
     */
    fun getMeasureBodyFatModuleSwitch(onSetDeviceModeSwitchListener: DeviceModeSwitchListener) {
        // The result comes back through the shared onSetDeviceModeSwitchListener, so a concurrent
        // switch request replaces this listener.
        this.onSetDeviceModeSwitchListener = onSetDeviceModeSwitchListener
        deviceConnector?.getBusiness()?.forreDelegate?.setBodyFatModuleSwitch(toDeviceListener())
    }

    /**
     * 获取心率页面开启
     * status -> "0:close,1:open"
     */
    fun getMeasureHeartRateModuleSwitch(onSetDeviceModeSwitchListener: DeviceModeSwitchListener) {
        this.onSetDeviceModeSwitchListener = onSetDeviceModeSwitchListener
        deviceConnector?.getBusiness()?.forreDelegate?.setHeartRateModuleSwitch(toDeviceListener())
    }

    /**
     * 主动去读取电池数据
     *
     * @param deviceInfoInterface 电池监听器
     */
    fun readDeviceBattery(deviceInfoInterface: DeviceInfoInterface) {
        // Shares deviceInfoListener with readDeviceInfo; whichever was called last receives the
        // reply.
        deviceInfoListener = deviceInfoInterface
        log("readDeviceBattery")
        deviceConnector?.getBusiness()?.forreDelegate?.readDeviceBattery(toDeviceListener())
    }

    /**
     * 查询设备信息
     *
     * @param deviceInfoInterface 设备信息接口
     */
    fun readDeviceInfo(deviceInfoInterface: DeviceInfoInterface) {
        log("readDeviceInfo")
        deviceInfoListener = deviceInfoInterface
        deviceConnector?.getBusiness()?.forreDelegate?.readDeviceInfo(toDeviceListener())
    }

    fun resetDevice(deviceModeChangeInterface: DeviceModeChangeInterface) {
        this.modeChangeListener = deviceModeChangeInterface
        log("resetDevice")
        // Unlike the other commands, the reply is delivered through toMonitorListener.
        deviceConnector?.getBusiness()?.forreDelegate?.resetDevice(toMonitorListener())
    }

    /**
     * 设备模式切换
     *
     */
    fun setMode(mode: Int, deviceModeChangeInterface: DeviceModeChangeInterface) {
        this.modeChangeListener = deviceModeChangeInterface
        deviceConnector?.getBusiness()?.forreDelegate?.startModeMeasure(1, mode, toDeviceListener())
    }

    /**
     * 设置 1 开始 0 关闭
     */
    fun setBodyFatSwitch(status: Int, onSetDeviceModeSwitchListener: DeviceModeSwitchListener) {
        this.onSetDeviceModeSwitchListener = onSetDeviceModeSwitchListener
        // Goes through the business object directly rather than through forreDelegate, so it needs
        // only the business to be non-null.
        deviceConnector?.getBusiness()?.setBodyFatSwitch(status, toDeviceListener())
    }

    /**
     * 设置 1 开始 0 关闭
     */
    fun setHeartRateSwitch(status: Int, onSetDeviceModeSwitchListener: DeviceModeSwitchListener) {
        this.onSetDeviceModeSwitchListener = onSetDeviceModeSwitchListener
        deviceConnector?.getBusiness()?.setHeartRateSwitch(status, toDeviceListener())
    }

    /**
     * 发送命令
     *
     * @param type               发送命令类型
     * @param sendResultCallBack 发送状态
     */
    fun sendCommandWithValue(
        type: Int,
        `object`: Double,
        sendResultCallBack: SendStateCallback?
    ) {
        deviceConnector?.getBusiness()?.forreDelegate?.sendValue(0, type, `object`, sendResultCallBack)
    }

    fun connectDevice(deviceModel: PPDeviceModel, statusListener: ScaleConnectStatusListener?) {
        // The status listener is registered on DeviceManager before connecting, so the
        // DeviceManager.bleStateListener passed to the connector can report this attempt to it.
        DeviceManager.setOnScaleConnectStatusListener(statusListener)
        deviceConnector?.connectDevice(deviceModel, DeviceManager.bleStateListener)
    }

    /**
     * 升级接口
     *
     * @param version         命名 版本号
     * @param firmwareVersion 固件版本
     * @param otaCallback     升级回调
     */
    fun upgrade(
        filePath: String?,
        version: String,
        firmwareVersion: String,
        otaCallback: OtaCallback?
    ) {
        // Stored before starting, because dfuCallback forwards progress and results to this field.
        unnamed.ForreScaleHelper.otaCallback = otaCallback

        // Any version containing "999" anywhere, such as "1.999.0", starts DFU with the file path
        // only. Otherwise, as with "2.0.1", the path and firmwareVersion go to startDfuWithPath.
        if (version.contains("999")) {
            deviceConnector?.getBusiness()?.startDfu(filePath, unnamed.ForreScaleHelper.dfuCallback)
        } else {
            deviceConnector?.getBusiness()?.startDfuWithPath(
                filePath,
                firmwareVersion,
                unnamed.ForreScaleHelper.dfuCallback
            )
        }
    }

    /**
     * Ends the scale's sync session once the link is writable (bind flow, detail screen on MTU);
     * the Torre facade does the same with stopDeviceSync.
     */
    fun finishDeviceSession() {
        // Sends stopDeviceSync to the delegate; does nothing when no delegate is available.
        deviceConnector?.getBusiness()?.forreDelegate?.stopDeviceSync()
    }

    fun clearAll() {
        // Cancels the delegate's current operation; listeners stored in this object are left as
        // they are.
        deviceConnector?.getBusiness()?.forreDelegate?.cancelOperation()
    }
}
