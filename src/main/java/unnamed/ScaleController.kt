/*
 * Acts as the scale connector for the Ice protocol. Most device commands go through the
 * IceScaleDelegate singleton: mode and feature switches, Wi-Fi and server setup, OTA, history,
 * logs, and time and unit sync. connectDevice gives the delegate the state listener before the
 * base connector starts connecting. onConnectResponse then either hands the device and GATT
 * profile to the delegate or reports a failed connection. A keep-alive runnable, built in init, is
 * scheduled and stopped through KeepAliveManager.
 */
package unnamed

import com.dornenex.bluetooth.library.model.BleGattProfile
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.PPUnitType
import com.norveto.ppscale.business.state.PPBleWorkState

/**
 * Most calls are forwarded to the IceScaleDelegate singleton. Whenever getInstance() returns null, a
 * forwarded call does nothing and its callback is never invoked.
 */
class ScaleController: BaseScaleConnector() {

    /**
     * Nothing in this class changes it, other than setRetryCount.
     */
    @JvmField
    var retryCount: Int = 0

    /**
     * It must be assigned in init, because the property has no initial value.
     */
    @JvmField
    var keepAliveTask: KeepAliveManager.KeepAliveRunnable

    /**
     * The delegate's BLE client is set when the controller is constructed, before any connect
     * call.
     */
    init {
        val deviceManager = IceScaleDelegate.getInstance()
        deviceManager?.bleClient = ScaleSdkSettings.Defaults.bleClient()
        // Each run of this task logs with this controller's tag and sends one keep-alive through
        // IceScaleDelegate.
        this.keepAliveTask = KeepAliveManager.KeepAliveRunnable { runKeepAliveCallback(this) }
    }


    override fun onConnectResponse(
        code: Int,
        profile: BleGattProfile?
    ) {
        Logger.d(getLogTag() + " connect device onResponse code:" + code + " deviceMac:" + deviceModel()?.deviceMac)
        // Only code 0 counts as success here. Every other code reports PPBleWorkStateConnectFailed
        // to the work-state listener.
        if (code == 0) {
            IceScaleDelegate.getInstance().onDeviceConnected(deviceModel())
            // The profile is passed on as received, even when it is null.
            ProfileUtils.applyProfile(profile, IceScaleDelegate.getInstance())
        } else {
            workStateListener()?.onWorkStateChanged(
                PPBleWorkState.PPBleWorkStateConnectFailed,
                deviceModel()
            )
        }
    }

    override fun connectDevice(
        deviceModel: PPDeviceModel,
        listener: BleWorkStateListener?
    ) {
        // The same listener goes to IceScaleDelegate and to the base connector, so both report state
        // through one object.
        IceScaleDelegate.getInstance().workStateListener = listener
        // The listener is set on the delegate first, so it is already in place when the base
        // connect begins.
        super.connectDevice(deviceModel, listener)
    }

    fun disconnectDevice(callback: SendStateCallback?) {
        super.disconnect()
    }

    fun setModeSwitch(mode: Int, callback: ColorModeCallback?) {
        IceScaleDelegate.getInstance()?.setModeSwitch(mode, callback)
    }

    fun setFeatureSwitch(mode: Int, callback: ColorModeCallback?) {
        IceScaleDelegate.getInstance()?.setFeatureSwitch(mode, callback)
    }

    /**
     * Calls the same delegate method as deleteDeviceData.
     */
    fun clearDeviceData(callback: SendStateCallback?) {
        IceScaleDelegate.getInstance()?.clearDeviceData(callback)
    }

    fun sendSwitchOn() {
        // Sends switch value 1 with no callback, so no result comes back. sendSwitchOff sends 0.
        IceScaleDelegate.getInstance()?.sendSwitchCommand(1, null)
    }

    fun requestStatus() {
        IceScaleDelegate.getInstance()?.requestStatus()
    }

    fun requestSync() {
        IceScaleDelegate.getInstance()?.requestSync()
    }

    fun getModeSwitch(callback: ColorModeCallback?) {
        IceScaleDelegate.getInstance()?.getModeSwitch(callback)
    }

    fun getHistoryData(historyDataInterface: HistoryCallback) {
        IceScaleDelegate.getInstance()?.getHistoryData(historyDataInterface)
    }

    fun getFeatureSwitch(callback: ColorModeCallback?) {
        IceScaleDelegate.getInstance()?.getFeatureSwitch(callback)
    }

    fun getRetryCount(): Int {
        return retryCount
    }

    fun getKeepAliveTask(): KeepAliveManager.KeepAliveRunnable {
        return keepAliveTask
    }

    fun getWifiConfig(callback: WifiCallback?) {
        IceScaleDelegate.getInstance()?.getWifiConfig(callback)
    }

    fun getWifiStatus(onWifiStatusInterface: WifiCallback) {
        IceScaleDelegate.getInstance()?.getWifiStatus(onWifiStatusInterface)
    }

    fun getDeviceInfo(callback: DeviceInfoCallback) {
        IceScaleDelegate.getInstance()?.getDeviceInfo(callback)
    }

    fun refreshDeviceInfo(callback: DeviceInfoCallback?) {
        IceScaleDelegate.getInstance()?.refreshDeviceInfo(callback)
    }

    fun setDataChangeListener(dataChangeListener: ScaleDataChangeListener) {
        // Data changes reach the same listener from two sources: ScaleDataManager and, when
        // present, ProtocalV4DataHelper.
        ScaleDataManager.getInstance().setCallback(dataChangeListener)
        // The Ice delegate (IceScaleDelegate) feeds ProtocalV4DataHelper, which reports weights here.
        ProtocalV4DataHelper.getInstance()?.setWeightCallback(dataChangeListener)
    }

    fun requestDeviceStatus(callback: DeviceCallback?) {
        IceScaleDelegate.getInstance()?.requestDeviceStatus(callback)
    }

    fun deleteDeviceData(callback: SendStateCallback?) {
        IceScaleDelegate.getInstance()?.clearDeviceData(callback)
    }

    fun configServerDomain(serverDomain: String, callback: WifiCallback?) {
        IceScaleDelegate.getInstance()?.configServerDomain(serverDomain, callback)
    }

    fun configServerPath(path: String?, callback: WifiCallback?) {
        IceScaleDelegate.getInstance()?.configServerPath(path, callback)
    }

    /**
     * Calls the same delegate method as requestDeviceStatus.
     */
    fun refreshDeviceStatus(callback: DeviceCallback?) {
        IceScaleDelegate.getInstance()?.requestDeviceStatus(callback)
    }

    fun setRetryCount(count: Int) {
        retryCount = count
    }

    /**
     * startKeepAlive reads this field when it runs, so the new task applies from the next start
     * on.
     */
    fun setKeepAliveTask(task: KeepAliveManager.KeepAliveRunnable) {
        keepAliveTask = task
    }

    fun sendSwitchOff() {
        IceScaleDelegate.getInstance()?.sendSwitchCommand(0, null)
    }

    fun startLocalOTA(onOTAStateListener: OtaStateListener) {
        IceScaleDelegate.getInstance()?.startLocalOTA(onOTAStateListener)
    }

    fun startUserOTA(onOTAStateListener: OtaStateListener) {
        IceScaleDelegate.getInstance()?.startUserOTA(onOTAStateListener)
    }

    fun startKeepAlive() {
        Logger.d(getLogTag() + " startKeepAlive")
        // Any scheduled run is cancelled before keepAliveTask is scheduled. stopKeepAlive uses the
        // manager's stop instead of cancel.
        KeepAliveManager.getInstance().cancel()
        KeepAliveManager.getInstance().schedule(keepAliveTask)
    }

    fun stopKeepAlive() {
        Logger.d(getLogTag() + " stopKeepAlive")
        KeepAliveManager.getInstance().stop()
    }

    fun syncSetting(setting: Int, callback: SendStateCallback?) {
        IceScaleDelegate.getInstance()?.syncSetting(setting, callback)
    }

    fun fetchDeviceLog(logFilePath: String?, callback: DeviceLogCallback?) {
        // A null path sends nothing, so the callback never fires.
        if (logFilePath != null) {
            IceScaleDelegate.getInstance()?.fetchDeviceLog(logFilePath, callback)
        }
    }

    fun syncTime(callback: SendStateCallback?) {
        // Sends the phone's current wall-clock time in epoch milliseconds.
        IceScaleDelegate.getInstance()?.syncTime(System.currentTimeMillis(), callback)
    }

    fun syncUnit(type: PPUnitType?, callback: SendStateCallback?) {
        // A null unit is ignored without a call, so the callback never fires.
        if (type != null) {
            IceScaleDelegate.getInstance()?.syncUnit(type, callback)
        }
    }

    companion object {
        @JvmStatic
        fun runKeepAliveCallback(controller: ScaleController) {
            Logger.v("${controller.getLogTag()} RunCallBack keepAlive")
            IceScaleDelegate.getInstance()?.sendKeepAlive()
        }
    }

    /**
     * A null password is passed through to the delegate unchanged.
     */
    fun configWifi(ssid: String, password: String?, callback: WifiCallback?) {
        IceScaleDelegate.getInstance()?.configWifi(ssid, password, callback)
    }
}
