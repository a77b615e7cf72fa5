package unnamed

import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.PPUnitType
import com.dornenex.ppbase.vo.PPUserModel
import com.norveto.ppscale.business.ble.configWifi.PPConfigStateMenu
import com.norveto.ppscale.vo.PPScaleSendState
import java.util.TimeZone

class BorreScaleController : BaseBusiness(){
    companion object{
        /**
         * A single lazily built instance. Kotlin's default lazy is synchronized, so only one is
         * created.
         */
        val instance by lazy { BorreScaleController() }

        fun get(): BorreScaleController = instance
    }

    init {
        // Sets the delegate at construction, before any other member can use it.
        initDelegate();
    }

    private fun getBorreDelegate() : BorreDelegate{
        // Throws ClassCastException if the delegate is ever set to another type.
        return getDelegate() as BorreDelegate;
    }

    override fun initDelegate() {
        setDelegate(BorreDelegate.getInstance());
    }

    /**
     * 设置rgb灯光模式
     */
    fun setModeChangeListener(modeChangeInterface: ColorModeCallback){
        getBorreDelegate().getRgbMode(modeChangeInterface)
    }

    /**
     * 设置身材分析显示的模式
     */
    fun setModeIndex(modeIndex : Int){
        getBorreDelegate().setSevenWeightFlag(modeIndex)
    }

    override fun startDfu(path: String?, wi: DfuCallback?) {
        // The listener is set first, so the handler's DFU acks would reach it. The Borre DFU frames
        // are not in the tree: nothing is sent and the update fails.
        getScaleManager()?.dfuListener = wi
        notDefined("startDfu $path")
        wi?.onDfuError("not sent")
    }

    override fun startDfuWithPath(appPath: String?, blePath: String?, wi: DfuCallback?) {
        getScaleManager()?.dfuListener = wi
        notDefined("startDfu $appPath $blePath")
        wi?.onDfuError("not sent")
    }

    override fun startUserDataSync(user: PPUserModel?, qr: SyncUserListener?) {
        getScaleManager()?.syncUserListener = qr
        user?.let { getBorreDelegate().syncUserInfo(it) }
    }

    /** Sends the user's recent weights (announced by length, sent when the scale asks). */
    fun startSevenWeightSync(user: PPUserModel?, listener: SyncUserListener?) {
        getScaleManager()?.syncUserListener = listener
        getBorreDelegate().syncUserSevenWeightStart(user)
    }

    // ---- Requests whose Borre frames are not in the tree: nothing is sent; each reports failure
    // through the callback it is given, or only logs where that callback has no failure event.
    // Listener registrations are kept.

    /** Live measurement of the scale. */
    var dataCallback: ScaleListener2? = null
        private set

    /** Wi-Fi/mode answers of the scale. */
    var configWifiCallback: ConfigWifiCallback? = null
        private set

    /** Light and reset events of the scale. */
    var deviceCallback: DeviceCallback? = null
        private set

    private fun notDefined(request: String) {
        Logger.d("Borre $request: the frame is not defined, nothing sent")
    }

    private fun sendFailed(request: String, callback: SendStateCallback?) {
        notDefined(request)
        callback?.onSendState(PPScaleSendState.PP_SEND_FAIL)
    }

    /** Device-state replies (RGB, power, info, switches) reach this callback through BorreManager. */
    private fun observe(callback: ColorModeCallback?) {
        getScaleManager()?.colorModeCallback = callback
    }

    fun setModeSwitch(type: Int, mode: Int, callback: ColorModeCallback?) {
        observe(callback)
        notDefined("setModeSwitch $type $mode")
    }

    fun setModeSwitchWithListener(mode: Int, callback: ColorModeCallback?) {
        observe(callback)
        notDefined("setModeSwitchWithListener $mode")
    }

    fun setModeSwitchWithListenerAlt(mode: Int, callback: ColorModeCallback?) {
        observe(callback)
        notDefined("setModeSwitchWithListenerAlt $mode")
    }

    fun setPowerCallback(callback: ColorModeCallback?) {
        observe(callback)
        notDefined("read battery")
    }

    fun setDeviceInfoCallback(callback: ColorModeCallback?) {
        observe(callback)
        notDefined("read device info")
    }

    fun setBodyFatModuleSwitch(callback: ColorModeCallback?) {
        observe(callback)
        notDefined("setBodyFatModuleSwitch")
    }

    fun setHeartRateModuleSwitch(callback: ColorModeCallback?) {
        observe(callback)
        notDefined("setHeartRateModuleSwitch")
    }

    /** Light colours and switches ("39" frame); the set result comes back as onRgbSetState. */
    fun setBodyFatColorConfig(
        defaultColor: String, againColor: String, lossColor: String,
        defaultStatus: Int, againStatus: Int, callback: ColorModeCallback?
    ) {
        getBorreDelegate().setLedColors(defaultColor, againColor, lossColor, defaultStatus, againStatus, callback)
    }

    fun setDeviceModeCallback(callback: ConfigWifiCallback?) {
        configWifiCallback = callback
    }

    fun setModeCallbackAlt(callback: ConfigWifiCallback?) {
        configWifiCallback = callback
        notDefined("setModeCallbackAlt")
    }

    fun setModeCallbackAlt2(callback: ConfigWifiCallback?) {
        configWifiCallback = callback
        notDefined("setModeCallbackAlt2")
    }

    fun setWifiStatusCallback(callback: ConfigWifiCallback?) {
        configWifiCallback = callback
    }

    fun configureWifi(domainName: String, ssid: String, password: String, callback: ConfigWifiCallback?) {
        configWifiCallback = callback
        notDefined("configureWifi $ssid")
        callback?.onConfigState(PPConfigStateMenu.CONFIG_STATE_ERROR_TYPE_DATA_SEND_SSID_FAIL, "not sent")
    }

    fun registerDeviceInfoCallback(callback: DeviceCallback?) {
        deviceCallback = callback
    }

    fun resetDeviceCallback(callback: DeviceCallback?) {
        deviceCallback = callback
        notDefined("resetDevice")
        callback?.onResetStateFail()
    }

    fun setLightCallback(light: Int, callback: DeviceCallback?) {
        deviceCallback = callback
        notDefined("setLight $light")
        callback?.onLightReviseFail()
    }

    fun sendData(type: Int, value: Int, doubleValue: Double, callback: SendStateCallback?) =
        sendFailed("sendData $type $value $doubleValue", callback)

    fun enableSyncMode() = notDefined("enableSyncMode")

    fun refreshData() = notDefined("refreshData")

    fun finishSession() = notDefined("finishSession")

    fun closeSession() = notDefined("closeSession")

    /** The measurement start needs no write (notifySendSuccess); live frames go to this listener. */
    fun startMeasureCallback(listener: ScaleListener2?) {
        dataCallback = listener
    }

    fun stopMeasurement() = notDefined("stopMeasurement")

    fun stopMeasure(callback: SendStateCallback?) = sendFailed("stopMeasure", callback)

    fun syncTime(callback: SendStateCallback?) {
        val now = System.currentTimeMillis()
        getBorreDelegate().sendTimeCommand(now, TimeZone.getDefault().getOffset(now) / 1000, callback)
    }

    fun syncTimeWithIndex(index: Int, callback: SendStateCallback?) = sendFailed("syncTime $index", callback)

    fun syncUnit(unit: PPUnitType, callback: SendStateCallback?) = sendFailed("syncUnit $unit", callback)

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

    fun syncHistoryAll(callback: HistoryCallback?) {
        notDefined("syncHistoryAll")
        callback?.monitorHistoryFail()
    }

    fun syncUserHistoryData(user: PPUserModel, callback: HistoryCallback?) {
        notDefined("syncUserHistoryData ${user.memberID}")
        callback?.monitorHistoryFail()
    }

    fun syncLogFile(logFilePath: String, callback: DeviceLogCallback?) = notDefined("syncLog $logFilePath")

    fun startUserOTA(listener: OtaStateListener?) {
        notDefined("startUserOTA")
        listener?.onError(0)
    }

    /** Drops every callback this business and its handler hold. */
    fun clearAllDeviceCallBack() {
        getScaleManager()?.let {
            it.colorModeCallback = null
            it.syncUserListener = null
            it.dfuListener = null
        }
        dataCallback = null
        configWifiCallback = null
        deviceCallback = null
    }

    override fun getScaleManager(): DeviceDataHandler?{
        return BorreManager.getInstance()
    }

    override fun notifySendSuccess(callback: SendStateCallback?) {
        // Always reports success and checks no state. A null callback is ignored.
        callback?.onSendState(PPScaleSendState.PP_SEND_SUCCESS);
    }
}
