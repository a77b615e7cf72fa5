/*
 * Wraps one ScaleBleConnector, created when the object first loads, behind a singleton of request
 * methods that the screens call to talk to the scale. These cover connection, measurement, user
 * and history sync, mode and module switches, Wi-Fi, time, unit, light and firmware upgrade. Most
 * methods first store the caller's listener in a facade field. They then pass the business layer a
 * listener built from the facade itself, which gives that listener access to the stored field.
 * Each field holds one listener, so a later request of the same kind replaces the earlier caller.
 * Every call goes through deviceController and getBusiness with safe calls, so nothing is sent
 * when either is null.
 */
package unnamed

import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.PPUnitType
import com.dornenex.ppbase.vo.PPUserModel
import com.dornenex.xin.basedevice.BodyFatHelper
import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.xin.db.bean.DeviceHistoryData
import com.dornenex.xin.db.bean.UserInfo

object DeviceSdkFacade {

    /**
     * Set by both syncTouristHistory and syncUserHistory; each history sync replaces the listener
     * of the one before.
     */
    var onHistoryDataListener: HistoryDataListener? = null
    var scaleDataListener: ScaleDataListener? = null
    /**
     * Position in syncUserList of the user being synced. List syncs start it at 0, while
     * single-user syncs (syncUserInfo and the unlimited-user path) set it to -1, so it matches no
     * list entry.
     */
    var userSyncIndex = 0
    /**
     * The setter is private, so this changes only through setDeviceInfoInterface, readDeviceInfo
     * and registerDeviceInfoCallback.
     */
    var deviceInfoInterface: DeviceInfoInterface? = null
        private set
    var deviceModeChangeInterface: DeviceModeChangeInterface? = null
    /**
     * Changed only by readDeviceBattery, and set back to null by unregisterDeviceBattery.
     */
    var readDevicePowerInterface: ReadDevicePowerInterface? = null
        private set
    var syncUserInfoInterface: SyncUserInfoInterface? = null
    var deleteUserInfoInterface: DeleteUserInfoInterface? = null
    /**
     * Changed only by setDeviceWifiStatusInterface, registerDeviceWifiStatus and configureWifi.
     */
    var deviceWifiStatusInterface: DeviceWifiStatusInterface? = null
        private set
    var onSetDeviceModeSwitchListener: DeviceModeSwitchListener? = null
    var otaProgressListener: OtaCallback? = null
    /**
     * Emptied at the start of syncTouristHistory; bodyFatList below is emptied at the start of
     * syncUserHistory.
     */
    var deviceHistoryList: MutableList<DeviceHistoryData > = ArrayList()
    var bodyFatList: MutableList<BodyFat> = ArrayList()

    var deviceController: ScaleBleConnector?  = null
    /**
     * Replaced, not appended to, when a list sync starts with a non-empty list; an empty list
     * leaves the previous contents in place.
     */
    val syncUserList: MutableList<UserInfo> = ArrayList()

    /**
     * Object init runs once, after the property initializers above, so the null check always
     * passes here and every method finds a connector.
     */
    init {
        if(deviceController ==null) {
            deviceController = ScaleBleConnector()
        }
    }

    /**
     * Returns the object itself, for callers that expect an instance accessor.
     */
    val instance: DeviceSdkFacade get() = this

    // The screens set these listeners directly (setXxxInterface) before the request that reports
    // to them.
    fun setDeviceInfoInterface(deviceInfoInterface: DeviceInfoInterface?) {
        // Passing null clears the field, but registration is skipped, so the business-layer
        // callback set by an earlier call stays in place.
        this.deviceInfoInterface = deviceInfoInterface
        // The screens wait here for the scale's info: it is read from the scale.
        if (deviceInfoInterface != null) deviceController?.getBusiness()?.setDeviceInfoCallback(createBindStateListener(this))
    }

    fun setDeviceWifiStatusInterface(deviceWifiStatusInterface: DeviceWifiStatusInterface?) {
        this.deviceWifiStatusInterface = deviceWifiStatusInterface
        // The Wi-Fi list screen waits here for the networks the scale sees.
        if (deviceWifiStatusInterface != null) deviceController?.getBusiness()?.setWifiStatusCallback(createConfigWifiListener(this))
    }

    /**
     * Only registers the mode-change listener and sends no switch; the next two methods send one.
     */
    fun registerDeviceModeChange(deviceModeChangeInterface: DeviceModeChangeInterface) {
        this.deviceModeChangeInterface = deviceModeChangeInterface
        deviceController?.getBusiness()?.setModeChangeListener(createBindStateListener(this))
    }

    fun startDeviceModeChange(deviceModeChangeInterface: DeviceModeChangeInterface) {
        this.deviceModeChangeInterface = deviceModeChangeInterface
        // Differs from setDeviceModeChangeForMode only in the first two arguments: this passes 2
        // and a mode of 0, that one passes 1 and the caller's mode.
        deviceController?.getBusiness()?.setModeSwitch(2,0,createBindStateListener(this))
    }

    fun setDeviceModeChangeForMode(mode: Int, deviceModeChangeInterface: DeviceModeChangeInterface) {
        this.deviceModeChangeInterface = deviceModeChangeInterface
        deviceController?.getBusiness()?.setModeSwitch(1,mode,createBindStateListener(this))
    }

    /**
     * Unlike the mode-switch requests above, these three setters pass the listener from
     * createConfigWifiListener. They differ only in the business-layer method called and in
     * whether a null listener is accepted (this one and Alt2 accept it, Alt does not).
     */
    fun setDeviceModeChangeCallback(deviceModeChangeInterface: DeviceModeChangeInterface?) {
        this.deviceModeChangeInterface = deviceModeChangeInterface
        deviceController?.getBusiness()?.setDeviceModeCallback(createConfigWifiListener(this))
    }

    fun setDeviceModeChangeCallbackAlt(deviceModeChangeInterface: DeviceModeChangeInterface) {
        this.deviceModeChangeInterface = deviceModeChangeInterface
        deviceController?.getBusiness()?.setModeCallbackAlt(createConfigWifiListener(this))
    }

    fun setDeviceModeChangeCallbackAlt2(deviceModeChangeInterface: DeviceModeChangeInterface? ) {
        this.deviceModeChangeInterface = deviceModeChangeInterface
        deviceController?.getBusiness()?.setModeCallbackAlt2(createConfigWifiListener(this))
    }


    /**
     * Same sendData call as sendDeviceQuery, but with a first argument of 0 and the caller's
     * values; sendDeviceQuery passes 1, 0 and 0.0.
     */
    fun sendDataWithValue(value: Int, doubleValue: Double, callback: SendStateCallback?) {
        deviceController?.getBusiness()?.sendData(0,value, doubleValue, callback)
    }

    fun readDeviceBattery(onReadDevicePowerInterface: ReadDevicePowerInterface) {
        // Stored before registering, so the field is already set when the business layer gets the
        // listener. unregisterDeviceBattery only clears this field; it does not unregister
        // anything from the business layer.
        this.readDevicePowerInterface = onReadDevicePowerInterface
        logMessage("readDeviceBattery")
        deviceController?.getBusiness()?.setPowerCallback(createBindStateListener(this))
    }

    fun enableUserSyncMode() {
        // The flag is written to AppPreferences first, so it is saved even when there is no
        // connector or business layer to tell.
        AppPreferences.setEnabled(true)
        deviceController?.getBusiness()?.enableSyncMode()
    }

    /**
     * Same effect as setDeviceInfoInterface with a non-null listener: it always registers, because
     * null is not accepted here.
     */
    fun readDeviceInfo(deviceInfoInterface: DeviceInfoInterface) {
        logMessage("readDeviceInfo")
        this.deviceInfoInterface = deviceInfoInterface
        deviceController?.getBusiness()?.setDeviceInfoCallback(createBindStateListener(this))
    }

    fun setUserInfoInterface(userInfoInterface: SyncUserListener) {
        deviceController?.getBusiness()?.setUserInfoInterface(userInfoInterface)
    }

    /**
     * Keeps whatever scaleDataListener was set before. Use startMeasureWithScaleListener to
     * replace it.
     */
    fun startMeasure(sendCallback: SendStateCallback?) {
        // Clears the connector and SampleBuffer before the measurement listener is registered,
        // then hands sendCallback to notifySendSuccess.
        deviceController?.onClear()
        SampleBuffer.reset()
        deviceController?.getBusiness()?.startMeasureCallback(createScaleListener(this))
        deviceController?.getBusiness()?.notifySendSuccess(sendCallback)
    }

    fun startMeasureWithScaleListener(scaleListener: ScaleDataListener?, sendCallback: SendStateCallback?) {
        deviceController?.onClear()
        SampleBuffer.reset()
        // Assigned after the resets and before the listener is created from the facade; passing
        // null clears any earlier scale listener.
        this.scaleDataListener = scaleListener

        deviceController?.getBusiness()?.startMeasureCallback(createScaleListener(this))
        deviceController?.getBusiness()?.notifySendSuccess(sendCallback)
    }

    fun stopMeasure(sendCallback: SendStateCallback?) {
        logMessage("stopMeasure")
        // Two business-layer calls in a row; only the second one receives sendCallback.
        deviceController?.getBusiness()?.stopMeasurement()
        deviceController?.getBusiness()?.stopMeasure(sendCallback)
    }

    fun disconnectDevice() {
        deviceController?.disconnect()
    }

    fun connectDevice(
        deviceModel: PPDeviceModel,
        connectStatusListener: ScaleConnectStatusListener?
    ) {
        val deviceManager = DeviceManager
        // The status listener is set on DeviceManager before connecting, and the connector is
        // given DeviceManager's bleStateListener rather than the caller's listener.
        deviceManager.setOnScaleConnectStatusListener(connectStatusListener)
        deviceController?.connectDevice(deviceModel, deviceManager.bleStateListener)
    }

    fun getMeasureBodyFatModuleSwitch(onSetDeviceModeSwitchListener: DeviceModeSwitchListener) {
        // Shares onSetDeviceModeSwitchListener with the heart-rate switch and both
        // setDeviceModeSwitchWithListener forms, so the most recent of these calls owns it.
        this.onSetDeviceModeSwitchListener = onSetDeviceModeSwitchListener
        deviceController?.getBusiness()?.setBodyFatModuleSwitch(createBindStateListener(this))
    }

    fun getMeasureHeartRateModuleSwitch(onSetDeviceModeSwitchListener: DeviceModeSwitchListener) {
        this.onSetDeviceModeSwitchListener = onSetDeviceModeSwitchListener
        deviceController?.getBusiness()?.setHeartRateModuleSwitch(createBindStateListener(this))
    }

    fun logMessage(msg: String) {
        // Empty messages are dropped. For example, logMessage("syncTime") writes
        // "DeviceSdkFacade:msg:Borre syncTime".
        if (msg.isNotEmpty()) {
            Logger.d(DeviceSdkFacade::class.java.simpleName + ":msg:Borre $msg")
        }
    }

    /** Removes this user from the scale (every caller deletes: onUserUpdated = deleted, onUserAdded = failed). */
    fun syncUser(userModel: PPUserModel, userInfoInterface: SyncUserListener) {
        deviceController?.getBusiness()?.deleteUser(userModel, userInfoInterface)
    }

    fun isConnected(): Boolean {
        // Returns false when there is no connector.
        return deviceController?.isConnected() ?: false
    }

    fun startUserOta(callback: OtaCallback?) {
        // otaCallback forwards each event to whatever otaProgressListener holds at that moment, so
        // a later startFirmwareUpgrade redirects progress to its own callback.
        otaProgressListener = callback
        deviceController?.getBusiness()?.startUserOTA(otaCallback)
    }

   /**
    * Maps onError to onFailed with the same code, onStart to onStart, onProgress to onProgress and
    * onComplete to onSuccess.
    */
   private val otaCallback: OtaStateListener = object : OtaStateListener {
        override fun onError(errorCode: Int) {
            otaProgressListener?.onFailed(errorCode)
        }

        override fun onProgress(progress: Int) {
            otaProgressListener?.onProgress(progress)
        }

        override fun onStart() {
            otaProgressListener?.onStart()
        }

        override fun onComplete() {
            otaProgressListener?.onSuccess()
        }
    }

    fun startFirmwareUpgrade(
        filePath: String?,
        version: String,
        firmwareVersion: String,
        callback: OtaCallback?
    ) {
        otaProgressListener = callback
        // The branch depends only on whether version contains "999". "2.999.1" goes to startDfu
        // with the file alone; any other version goes to startDfuWithPath, which also receives
        // firmwareVersion.
        if (version.contains("999")) {
            deviceController?.getBusiness()?.startDfu(filePath, dfuCallback)
        } else {
            deviceController?.getBusiness()?.startDfuWithPath(
                filePath,
                firmwareVersion,
                dfuCallback
            )
        }
    }

    /**
     * onDfuStart only logs; the caller's onStart comes from onDfuProcessStarting. Errors drop the
     * message and report failure code 0.
     */
    val dfuCallback: DfuCallback = object : DfuCallback {
        override fun onDfuStart() {
            Logger.d("PPBlutoothPeripheralBorreInstance startDFU onDfuStart")
        }

        override fun onDfuProcessStarting() {
            otaProgressListener?.onStart()
        }

        override fun onDfuMessage(message: String?) {

        }

        override fun onDfuProgress(progress: Int) {
            otaProgressListener?.onProgress(progress)
        }

        override fun onDfuError(message: String?) {
            otaProgressListener?.onFailed(0)
        }

        override fun onDfuComplete() {
            otaProgressListener?.onSuccess()
        }
    }


    fun confirmCurrentUser(userModel: UserInfo, onSyncUserInfoInterface: SyncUserInfoInterface) {
        // Shares syncUserInfoInterface with every user sync, so starting one replaces the listener
        // of any sync still running.
        syncUserInfoInterface = onSyncUserInfoInterface
        logMessage("confirmCurrentUser userName:${userModel.userName}")
        deviceController?.getBusiness()?.confirmCurrentUser(BodyFatHelper.createUserModel(userModel), createSyncUserListener(this))
    }

    fun syncTouristHistory(onHistoryDataListener: HistoryDataListener) {
        this.onHistoryDataListener = onHistoryDataListener
        logMessage("syncTouristHistoryData username:游客 onHistoryDataListener:" + onHistoryDataListener.hashCode())
        // The tourist list is cleared before the sync starts. It uses createHistoryDataListener,
        // while syncUserHistory uses createMonitorHistoryListener and clears bodyFatList instead.
        deviceHistoryList.clear()
        deviceController?.getBusiness()?.syncHistoryAll(createHistoryDataListener(this))
    }

    fun finishDeviceSession() {
        deviceController?.getBusiness()?.finishSession()
    }

    fun closeDeviceSession() {
        deviceController?.getBusiness()?.closeSession()
    }

    fun syncUserHistory(userModel: UserInfo, onHistoryDataListener: HistoryDataListener) {
        // Logs the email when the phone number is null or empty, and the phone number otherwise.
        if (userModel.phoneNum.isNullOrEmpty()) {
            logMessage("syncUserHistoryData email:" + userModel.email)
        } else {
            logMessage("syncUserHistoryData phoneNum:" + userModel.phoneNum)
        }
        this.onHistoryDataListener = onHistoryDataListener
        bodyFatList.clear()
        deviceController?.getBusiness()?.syncUserHistoryData(BodyFatHelper.createUserModel(userModel), createMonitorHistoryListener(this))
    }

    fun syncLog(logFilePath: String, deviceLogInterface: DeviceLogCallback) {
        logMessage("syncLog : $logFilePath")
        deviceController?.getBusiness()?.syncLogFile(logFilePath, deviceLogInterface)
    }

    fun syncTime(resultCallBack: SendStateCallback) {
        logMessage("syncTime")
        deviceController?.getBusiness()?.syncTime(resultCallBack)
    }

    fun syncTimeWithIndex(index: Int, resultCallBack: SendStateCallback) {
        // Logs the same message as syncTime, so the two calls look alike in the log.
        logMessage("syncTime")
        deviceController?.getBusiness()?.syncTimeWithIndex(index, resultCallBack)
    }

    fun registerDeviceInfoCallback(deviceInfoInterface: DeviceInfoInterface) {
        this.deviceInfoInterface = deviceInfoInterface
        // Uses createMonitorLightListener, the same listener factory as resetDeviceMode and
        // setLight.
        deviceController?.getBusiness()?.registerDeviceInfoCallback(createMonitorLightListener(this))
    }

    fun sendDeviceQuery(sendResultCallBack: SendStateCallback) {
        deviceController?.getBusiness()?.sendData(1,0, 0.0, sendResultCallBack)
    }

    /**
     * Sends only the first user at index 0 and reports onStartSyncUserInfo with the list size;
     * three users give (first user, 3, 0). An empty list sends nothing and calls no end callback,
     * unlike syncUserSevenWeighInfo.
     */
    fun startSyncUserInfoList(userList: List<UserInfo>, onSyncUserInfoInterface: SyncUserInfoInterface) {
        syncUserInfoInterface = onSyncUserInfoInterface
        userSyncIndex = 0
        userList.forEach { user ->
            logMessage("startSyncUserInfo 同步的用户uid：" + user.uid + " userName:" + user.userName + " index：" + user.index)
        }
        if (userList.isNotEmpty()) {
            logMessage("startSyncUserInfo userList:$userList")
            syncUserList.clear()
            syncUserList.addAll(userList)
            val user = userList[userSyncIndex]
            val userModel = BodyFatHelper.buildSyncUserModel(user)
            Logger.d("startSyncUserInfo 下发给设备的 userModel:$userModel")
            syncUserInfoInterface?.onStartSyncUserInfo(user, userList.size, userSyncIndex)
            deviceController?.getBusiness()?.startUserDataSync(userModel, createSyncUserListener(this))
        }
    }

    fun unregisterDeviceBattery() {
        readDevicePowerInterface = null
        logMessage("unRegisterReadDeviceBattery")
    }

    fun syncUserInfo(userModel: UserInfo, onSyncUserInfoInterface: SyncUserInfoInterface) {
        syncUserInfoInterface = onSyncUserInfoInterface
        // -1 marks a single-user sync, so it is not a position in syncUserList.
        userSyncIndex = -1
        logMessage("syncUserInfo userModel:$userModel")
        deviceController?.getBusiness()?.startUserDataSync(BodyFatHelper.buildSyncUserModel(userModel), createSyncUserListener(this))
    }

    fun syncUserSevenWeighInfo(userList: List<UserInfo>, onSyncUserInfoInterface: SyncUserInfoInterface) {
        syncUserInfoInterface = onSyncUserInfoInterface
        userSyncIndex = 0
        userList.forEach { userModel ->
            logMessage("syncUserSevenWeighInfo userName:${userModel.userName} memberId:${userModel.uid}")
        }
        if (userList.isNotEmpty()) {
            syncUserList.clear()
            syncUserList.addAll(userList)
            val user = userList[userSyncIndex]
            val userModel = BodyFatHelper.buildSyncUserModel(user)
            syncUserInfoInterface?.onStartSyncUserInfo(user, userList.size, userSyncIndex)
            // The recent weights of the first user; onSyncFinish chains the next ones.
            deviceController?.getBusiness()?.startSevenWeightSync(userModel, createSyncUserListener(this))
        } else {
            // An empty list ends the sync at once through the caller's interface.
            onSyncUserInfoInterface.onEndSyncUserInfo()
        }
    }

    fun refreshDeviceData() {
        deviceController?.getBusiness()?.refreshData()
    }

    fun setBodyFatColorConfig(defaultColor: String, againColor: String, lossColor: String,index: Int,secondIndex: Int,deviceModeChangeInterface: DeviceModeChangeInterface) {
        // Shares deviceModeChangeInterface with the mode requests above.
        this.deviceModeChangeInterface = deviceModeChangeInterface
        deviceController?.getBusiness()?.setBodyFatColorConfig(defaultColor,againColor,lossColor,index,secondIndex,createBindStateListener(this))
    }

    fun deleteUser(accountId: String, onDeleteUserInfoInterface: DeleteUserInfoInterface) {
        deleteUserInfoInterface = onDeleteUserInfoInterface
        // Builds a user model from null and sets only userID, so the request names the user by
        // accountId alone. It stores deleteUserInfoInterface but passes the same sync-user
        // listener factory that the syncs use.
        val userModel = BodyFatHelper.createUserModel(null)
        userModel.userID = accountId
        deviceController?.getBusiness()?.deleteUser(userModel,createSyncUserListener(this) )
    }

    fun startSyncUnlimitedUser(userModel: UserInfo, onSyncUserInfoInterface: SyncUserInfoInterface) {
        logMessage("startSyncUnlimitedUser 同步无限用户，1、会先删除秤端所有用户数据，2、然后再同步当前用户信息给秤。")
        this.syncUserInfoInterface = onSyncUserInfoInterface
        // The scale is cleared first; UnlimitedUserCallback sends the user only after
        // onClearSuccess.
        deviceController?.getBusiness()?.clearData(UnlimitedUserCallback(userModel,onSyncUserInfoInterface))
    }

    fun closeConnection() {
        // Releases the business layer, whereas disconnectDevice goes to the connector itself.
        deviceController?.getBusiness()?.release()
    }

    fun registerDeviceWifiStatus(onDeviceWifiStatusInterface: DeviceWifiStatusInterface) {
        this.deviceWifiStatusInterface = onDeviceWifiStatusInterface
        deviceController?.getBusiness()?.setWifiStatusCallback(
            createConfigWifiListener(this)
        )
    }

    fun configureWifi(
        domainName: String,
        ssid: String,
        password: String,
        onDeviceWifiStatusInterface: DeviceWifiStatusInterface
    ) {
        // Replaces the Wi-Fi listener before sending domain, SSID and password, so status replies
        // for this request reach the new caller.
        this.deviceWifiStatusInterface = onDeviceWifiStatusInterface
        deviceController?.getBusiness()?.configureWifi(
            domainName,
            ssid,
            password,
            createConfigWifiListener(this)
        )
    }

    fun clearData(ppClearDataInterface: ClearDataInterface) {
        deviceController?.getBusiness()?.clearData(ppClearDataInterface)
    }

    fun clearAllDeviceCallBack() {
        logMessage("clearAllDeviceCallBack")
        deviceController?.getBusiness()?.clearAllDeviceCallBack()
    }

    /**
     * The default keeps the current listener when no argument is given; passing null explicitly
     * clears it.
     */
    fun resetDeviceMode(deviceModeChangeInterface: DeviceModeChangeInterface? = this.deviceModeChangeInterface) {
        this.deviceModeChangeInterface = deviceModeChangeInterface
        logMessage("resetDevice")
        deviceController?.getBusiness()?.resetDeviceCallback(createMonitorLightListener(this))
    }

    fun setLight( light:Int) {
        logMessage("setLight light:$light")
        // The light value is logged and passed through unchanged; no range is checked here.
        deviceController?.getBusiness()?.setLightCallback(light,createMonitorLightListener(this))
    }

    fun setDeviceModeSwitchWithListener(
        mode: Int,
        onSetDeviceModeSwitchListener: DeviceModeSwitchListener
    ) {
        // Both switch forms store the caller in onSetDeviceModeSwitchListener before sending the
        // mode.
        this.onSetDeviceModeSwitchListener = onSetDeviceModeSwitchListener
        deviceController?.getBusiness()?.setModeSwitchWithListener(
            mode,
            createBindStateListener(this)
        )
    }

    fun setDeviceModeSwitchWithListenerAlt(
        mode: Int,
        onSetDeviceModeSwitchListener: DeviceModeSwitchListener
    ) {
        this.onSetDeviceModeSwitchListener = onSetDeviceModeSwitchListener
        deviceController?.getBusiness()?.setModeSwitchWithListenerAlt(
            mode,
            createBindStateListener(this)
        )
    }

    fun syncUnit(unitType: PPUnitType, resultCallBack: SendStateCallback) {
        logMessage("syncUnit")
        // The unit is passed unchanged and the result goes straight to resultCallBack, with no
        // facade listener involved.
        deviceController?.getBusiness()?.syncUnit(unitType,resultCallBack)
    }
}
