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

    @JvmField
    var retryCount: Int = 0

    @JvmField
    var keepAliveTask: KeepAliveManager.KeepAliveRunnable

    init {
        val deviceManager = IceScaleDelegate.getInstance()
        // Default settings are pushed to the shared device manager each time a controller is
        // constructed.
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
        // Only code 0 counts as connected. Any other code is reported to the listener as
        // ConnectFailed.
        if (code == 0) {
            // The manager is told about the connection before the GATT profile, which may be null,
            // is applied to it.
            IceScaleDelegate.getInstance().onDeviceConnected(deviceModel())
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
        sn: BleWorkStateListener?
    ) {
        // The same listener goes to IceScaleDelegate and to the base connector, so both report state
        // through one object.
        IceScaleDelegate.getInstance().workStateListener = sn
        super.connectDevice(deviceModel, sn)
    }

    fun disconnectDevice(rn: SendStateCallback?) {
        super.disconnect()
    }

    fun setModeSwitch(i: Int, pr: ColorModeCallback?) {
        IceScaleDelegate.getInstance()?.setModeSwitch(i, pr)
    }

    fun setFeatureSwitch(i: Int, pr: ColorModeCallback?) {
        IceScaleDelegate.getInstance()?.setFeatureSwitch(i, pr)
    }

    fun clearDeviceData(rn: SendStateCallback?) {
        IceScaleDelegate.getInstance()?.clearDeviceData(rn)
    }

    fun sendSwitchOn() {
        // 1 switches on and 0 switches off. No callback is passed, so the outcome is not reported.
        IceScaleDelegate.getInstance()?.sendSwitchCommand(1, null)
    }

    fun requestStatus() {
        IceScaleDelegate.getInstance()?.requestStatus()
    }

    fun requestSync() {
        IceScaleDelegate.getInstance()?.requestSync()
    }

    fun getModeSwitch(pr: ColorModeCallback?) {
        IceScaleDelegate.getInstance()?.getModeSwitch(pr)
    }

    fun getHistoryData(historyDataInterface: HistoryCallback) {
        IceScaleDelegate.getInstance()?.getHistoryData(historyDataInterface)
    }

    fun getFeatureSwitch(pr: ColorModeCallback?) {
        IceScaleDelegate.getInstance()?.getFeatureSwitch(pr)
    }

    fun getRetryCount(): Int {
        return retryCount
    }

    fun getKeepAliveTask(): KeepAliveManager.KeepAliveRunnable {
        return keepAliveTask
    }

    fun getWifiConfig(xq: WifiCallback?) {
        IceScaleDelegate.getInstance()?.getWifiConfig(xq)
    }

    fun getWifiStatus(onWifiStatusInterface: WifiCallback) {
        IceScaleDelegate.getInstance()?.getWifiStatus(onWifiStatusInterface)
    }

    fun getDeviceInfo(xq: DeviceInfoCallback) {
        IceScaleDelegate.getInstance()?.getDeviceInfo(xq)
    }

    fun refreshDeviceInfo(zq: DeviceInfoCallback?) {
        IceScaleDelegate.getInstance()?.refreshDeviceInfo(zq)
    }

    fun setDataChangeListener(dataChangeListener: ScaleDataChangeListener) {
        ScaleDataManager.getInstance().setCallback(dataChangeListener)
        // The Ice delegate (IceScaleDelegate) feeds ProtocalV4DataHelper, which reports weights here.
        ProtocalV4DataHelper.getInstance()?.setWeightCallback(dataChangeListener)
    }

    fun requestDeviceStatus(br: DeviceCallback?) {
        IceScaleDelegate.getInstance()?.requestDeviceStatus(br)
    }

    /**
     * Sends the same request as clearDeviceData.
     */
    fun deleteDeviceData(rn: SendStateCallback?) {
        IceScaleDelegate.getInstance()?.clearDeviceData(rn)
    }

    fun configServerDomain(serverDomain: String, xq: WifiCallback?) {
        IceScaleDelegate.getInstance()?.configServerDomain(serverDomain, xq)
    }

    fun configServerPath(s: String?, xq: WifiCallback?) {
        IceScaleDelegate.getInstance()?.configServerPath(s, xq)
    }

    fun refreshDeviceStatus(br: DeviceCallback?) {
        // Sends the same request as requestDeviceStatus.
        IceScaleDelegate.getInstance()?.requestDeviceStatus(br)
    }

    fun setRetryCount(i: Int) {
        retryCount = i
    }

    /**
     * The new task is read by the next startKeepAlive call.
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
        // The existing schedule is cancelled before scheduling again, so repeated calls restart
        // the keep-alive.
        KeepAliveManager.getInstance().cancel()
        KeepAliveManager.getInstance().schedule(keepAliveTask)
    }

    fun stopKeepAlive() {
        Logger.d(getLogTag() + " stopKeepAlive")
        KeepAliveManager.getInstance().stop()
    }

    fun syncSetting(i: Int, rn: SendStateCallback?) {
        IceScaleDelegate.getInstance()?.syncSetting(i, rn)
    }

    fun fetchDeviceLog(s: String?, ar: DeviceLogCallback?) {
        // A null log name sends nothing, and the callback is never called.
        if (s != null) {
            IceScaleDelegate.getInstance()?.fetchDeviceLog(s, ar)
        }
    }

    fun syncTime(rn: SendStateCallback?) {
        // The device receives the current wall-clock time in epoch milliseconds.
        IceScaleDelegate.getInstance()?.syncTime(System.currentTimeMillis(), rn)
    }

    fun syncUnit(type: PPUnitType?, rn: SendStateCallback?) {
        // A null unit sends nothing, and the callback is never called.
        if (type != null) {
            IceScaleDelegate.getInstance()?.syncUnit(type, rn)
        }
    }

    companion object {
        @JvmStatic
        fun runKeepAliveCallback(controller: ScaleController) {
            Logger.v("${controller.getLogTag()} RunCallBack keepAlive")
            IceScaleDelegate.getInstance()?.sendKeepAlive()
        }
    }

    fun configWifi(ssid: String, password: String?, xq: WifiCallback?) {
        IceScaleDelegate.getInstance()?.configWifi(ssid, password, xq)
    }
}
