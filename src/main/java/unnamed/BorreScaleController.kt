/*
 * Routes commands for one connected Borre scale. A lazily created singleton binds itself to the
 * shared BorreDelegate when it is built. Each public method then stores its listener and forwards
 * the request. Most requests go to BodyScaleSdkStandIn, keyed by the MAC of the delegate's current
 * device; light colours, user info, seven-weight and time frames go through BorreDelegate instead.
 * Listeners are kept in two places: colour-mode, user-sync and DFU listeners sit on the
 * BorreManager handler, while data, Wi-Fi and device listeners sit in this object's own fields.
 * clearAllDeviceCallBack empties both places.
 */
package unnamed

import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.PPUnitType
import com.dornenex.ppbase.vo.PPUserModel
import com.norveto.ppscale.vo.PPScaleSendState
import java.util.TimeZone

class BorreScaleController : BaseBusiness(){
    companion object{
        /**
         * Built on first access and then shared; get() returns this same object every time.
         */
        val instance by lazy { BorreScaleController() }

        fun get(): BorreScaleController = instance
    }

    /**
     * Runs during construction, so the delegate is set before any public method can use
     * getDelegate() or the cast in getBorreDelegate.
     */
    init {
        initDelegate();
    }

    private fun getBorreDelegate() : BorreDelegate{
        // The cast holds only while the delegate is the one set by initDelegate; any other
        // delegate type makes it throw ClassCastException.
        return getDelegate() as BorreDelegate;
    }

    override fun initDelegate() {
        setDelegate(BorreDelegate.getInstance());
    }

    /**
     * 设置rgb灯光模式
     */
    fun setModeChangeListener(modeChangeInterface: ColorModeCallback){
        // Despite the method's name, it only hands the callback to the delegate's getRgbMode.
        getBorreDelegate().getRgbMode(modeChangeInterface)
    }

    /**
     * 设置身材分析显示的模式
     */
    fun setModeIndex(modeIndex : Int){
        // The index reaches the delegate's seven-weight flag unchanged.
        getBorreDelegate().setSevenWeightFlag(modeIndex)
    }

    override fun startDfu(path: String?, callback: DfuCallback?) {
        // The listener is set first, so the handler's DFU acks would reach it. The Borre DFU frames
        // are not in the tree: the SDK stand-in runs the update.
        getScaleManager()?.dfuListener = callback
        BodyScaleSdkStandIn.dfu(mac(), path, null, callback)
    }

    override fun startDfuWithPath(appPath: String?, version: String?, callback: DfuCallback?) {
        getScaleManager()?.dfuListener = callback
        BodyScaleSdkStandIn.dfu(mac(), appPath, version, callback)
    }

    override fun startUserDataSync(user: PPUserModel?, listener: SyncUserListener?) {
        getScaleManager()?.syncUserListener = listener
        // With a user, the delegate syncs the user info first and then the SDK object syncs the
        // same user. With a null user, neither call runs and the listener gets onSyncEndLegacy at
        // once, so the caller still sees an end.
        user?.let { getBorreDelegate().syncUserInfo(it) }
        user?.let { BodyScaleSdkStandIn.syncUser(mac(), it, listener) } ?: listener?.onSyncEndLegacy()
    }

    /** The scale reports its user list to the listener (onUsersSynced). */
    fun setUserInfoInterface(listener: SyncUserListener?) {
        getScaleManager()?.syncUserListener = listener
        BodyScaleSdkStandIn.readUsers(mac(), listener)
    }

    /** Sends the user's recent weights (announced by length, sent when the scale asks). */
    fun startSevenWeightSync(user: PPUserModel?, listener: SyncUserListener?) {
        getScaleManager()?.syncUserListener = listener
        // The user may be null; the delegate and the SDK call both receive it as given, delegate
        // first.
        getBorreDelegate().syncUserSevenWeightStart(user)
        BodyScaleSdkStandIn.syncSevenWeight(mac(), user, listener)
    }

    // ---- Requests whose Borre frames are not in the tree: the vendor SDK's command layer
    // (stubs/unnamed/BodyScaleSdkStandIn) runs them on the connected scale and answers the callback.
    // Listener registrations are kept.

    private fun mac(): String? = getDelegate()?.currentDevice?.deviceMac

    /** Live measurement of the scale. */
    var dataCallback: ScaleDataChangeListener? = null
        /**
         * Only this class replaces it; outside code sets it through startMeasureCallback, and
         * enableSyncMode reuses it.
         */
        private set

    /** Wi-Fi/mode answers of the scale. */
    var configWifiCallback: ConfigWifiCallback? = null
        /**
         * Each Wi-Fi method below overwrites it, so the last request made owns the only Wi-Fi
         * listener.
         */
        private set

    /** Light and reset events of the scale. */
    var deviceCallback: DeviceCallback? = null
        /**
         * Overwritten by every device method below, the last one called wins.
         */
        private set

    private fun notDefined(request: String) {
        // Only logs; no callback is answered, so callers of refreshData, finishSession and
        // closeSession get no reply.
        Logger.d("Borre $request: the frame is not defined, nothing sent")
    }

    /** Device-state replies (RGB, power, info, switches) reach this callback through BorreManager. */
    private fun observe(callback: ColorModeCallback?) {
        // The handler holds a single slot, so each call replaces the previous callback and only
        // the latest caller receives device-state replies.
        getScaleManager()?.colorModeCallback = callback
    }

    fun setModeSwitch(type: Int, mode: Int, callback: ColorModeCallback?) {
        observe(callback)
        BodyScaleSdkStandIn.setModeSwitch(mac(), type, mode, callback)
    }

    fun setModeSwitchWithListener(mode: Int, callback: ColorModeCallback?) {
        observe(callback)
        BodyScaleSdkStandIn.setBodyFatSwitch(mac(), mode, callback)
    }

    fun setModeSwitchWithListenerAlt(mode: Int, callback: ColorModeCallback?) {
        observe(callback)
        BodyScaleSdkStandIn.setHeartRateSwitch(mac(), mode, callback)
    }

    fun setPowerCallback(callback: ColorModeCallback?) {
        observe(callback)
        BodyScaleSdkStandIn.readPower(mac(), callback)
    }

    fun setDeviceInfoCallback(callback: ColorModeCallback?) {
        observe(callback)
        // Passes the current device object as well as its MAC.
        BodyScaleSdkStandIn.readDeviceInfo(mac(), getDelegate()?.currentDevice, callback)
    }

    fun setBodyFatModuleSwitch(callback: ColorModeCallback?) {
        observe(callback)
        BodyScaleSdkStandIn.readBodyFatSwitch(mac(), callback)
    }

    fun setHeartRateModuleSwitch(callback: ColorModeCallback?) {
        observe(callback)
        BodyScaleSdkStandIn.readHeartRateSwitch(mac(), callback)
    }

    /** Light colours and switches ("39" frame); the set result comes back as onRgbSetState. */
    fun setBodyFatColorConfig(
        defaultColor: String, againColor: String, lossColor: String,
        defaultStatus: Int, againStatus: Int, callback: ColorModeCallback?
    ) {
        // Unlike its neighbours, this does not call observe; the callback goes straight to the
        // delegate.
        getBorreDelegate().setLedColors(defaultColor, againColor, lossColor, defaultStatus, againStatus, callback)
    }

    fun setDeviceModeCallback(callback: ConfigWifiCallback?) {
        configWifiCallback = callback
        BodyScaleSdkStandIn.reportMode(mac(), callback)
    }

    fun setModeCallbackAlt(callback: ConfigWifiCallback?) {
        configWifiCallback = callback
        BodyScaleSdkStandIn.readSsid(mac(), callback)
    }

    fun setModeCallbackAlt2(callback: ConfigWifiCallback?) {
        configWifiCallback = callback
        BodyScaleSdkStandIn.readWifiState(mac(), callback)
    }

    /** The scale reports the networks it sees (onWifiList). */
    fun setWifiStatusCallback(callback: ConfigWifiCallback?) {
        configWifiCallback = callback
        BodyScaleSdkStandIn.readWifiList(mac(), callback)
    }

    fun configureWifi(domainName: String, ssid: String, password: String, callback: ConfigWifiCallback?) {
        configWifiCallback = callback
        // domainName is not forwarded; only ssid and password reach the SDK call.
        BodyScaleSdkStandIn.configureWifi(mac(), ssid, password, callback)
    }

    fun registerDeviceInfoCallback(callback: DeviceCallback?) {
        // Only stores the listener; nothing is sent to the scale.
        deviceCallback = callback
    }

    fun resetDeviceCallback(callback: DeviceCallback?) {
        deviceCallback = callback
        BodyScaleSdkStandIn.reset(mac(), callback)
    }

    fun setLightCallback(light: Int, callback: DeviceCallback?) {
        deviceCallback = callback
        BodyScaleSdkStandIn.setLight(mac(), light, callback)
    }

    /**
     * Returns whatever the SDK call returns; no listener is stored here.
     */
    fun sendData(type: Int, value: Int, doubleValue: Double, callback: SendStateCallback?) =
        BodyScaleSdkStandIn.sendData(mac(), type, value, doubleValue, callback)

    /** Measuring resumes (after an update left it): weighings go to the live listener again. */
    fun enableSyncMode() = BodyScaleSdkStandIn.startMeasure(mac(), getDelegate()?.currentDevice, dataCallback)

    fun refreshData() = notDefined("refreshData")

    fun finishSession() = notDefined("finishSession")

    fun closeSession() = notDefined("closeSession")

    /** The measurement start needs no write (notifySendSuccess); live frames go to this listener. */
    fun startMeasureCallback(listener: ScaleDataChangeListener?) {
        // Stored first so that a later enableSyncMode restarts measuring with this same listener.
        dataCallback = listener
        BodyScaleSdkStandIn.startMeasure(mac(), getDelegate()?.currentDevice, listener)
    }

    /**
     * Stops with no callback; use stopMeasure to hear the send state.
     */
    fun stopMeasurement() = BodyScaleSdkStandIn.stopMeasure(mac(), null)

    fun stopMeasure(callback: SendStateCallback?) = BodyScaleSdkStandIn.stopMeasure(mac(), callback)

    fun syncTime(callback: SendStateCallback?) {
        val now = System.currentTimeMillis()
        // TimeZone.getOffset gives milliseconds at this instant, daylight saving included, so
        // dividing by 1000 sends seconds. For UTC+8 that is 28800000 / 1000 = 28800.
        getBorreDelegate().sendTimeCommand(now, TimeZone.getDefault().getOffset(now) / 1000, callback)
    }

    /**
     * This indexed variant goes to the SDK object instead of the delegate's time frame.
     */
    fun syncTimeWithIndex(index: Int, callback: SendStateCallback?) = BodyScaleSdkStandIn.syncTime(mac(), index, callback)

    fun syncUnit(unit: PPUnitType, callback: SendStateCallback?) = BodyScaleSdkStandIn.syncUnit(mac(), unit, callback)

    fun confirmCurrentUser(user: PPUserModel, listener: SyncUserListener?) =
        BodyScaleSdkStandIn.confirmUser(mac(), user, listener)

    fun deleteUser(user: PPUserModel, listener: SyncUserListener?) = BodyScaleSdkStandIn.deleteUser(mac(), user, listener)

    fun clearData(callback: ClearDataInterface?) = BodyScaleSdkStandIn.clearData(mac(), callback)

    /**
     * A null member ID asks for the history of all users; syncUserHistoryData passes one user's
     * memberID instead.
     */
    fun syncHistoryAll(callback: HistoryCallback?) =
        BodyScaleSdkStandIn.syncHistory(mac(), null, getDelegate()?.currentDevice, callback)

    fun syncUserHistoryData(user: PPUserModel, callback: HistoryCallback?) =
        BodyScaleSdkStandIn.syncHistory(mac(), user.memberID, getDelegate()?.currentDevice, callback)

    fun syncLogFile(logFilePath: String, callback: DeviceLogCallback?) = BodyScaleSdkStandIn.syncLog(mac(), logFilePath, callback)

    fun startUserOTA(listener: OtaStateListener?) = BodyScaleSdkStandIn.userOta(mac(), listener)

    /** Drops every callback this business and its handler hold. */
    fun clearAllDeviceCallBack() {
        // The handler-side listeners are cleared only when a handler exists; the local fields
        // below are cleared either way.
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
        // This is the handler whose listener fields the methods above set and clear.
        return BorreManager.getInstance()
    }

    override fun notifySendSuccess(callback: SendStateCallback?) {
        // Reports success at once, with no check on any write.
        callback?.onSendState(PPScaleSendState.PP_SEND_SUCCESS);
    }
}
