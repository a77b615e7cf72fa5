/*
 * Routes app requests to a connected Bluetooth scale through deviceController's protocol(),
 * storing the caller's listener in a field and then issuing the command with a callback from one
 * of the create...Callback helpers. Each listener field holds only the most recent caller of its
 * kind, because every new request overwrites it. Shared state includes userIndex and weighUserList
 * for stepping through user sync, historyDataList and bodyFatList for history results, and
 * otaCallback, which dfuCallback reads. Every device call uses safe calls, so when the controller
 * or its protocol is null the command is skipped without error.
 */
package unnamed

import com.dornenex.network.gson.GsonFactory
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.PPUnitType
import com.dornenex.ppbase.vo.PPUserModel
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.xin.basedevice.BodyFatHelper
import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.xin.db.bean.DeviceHistoryData
import com.dornenex.xin.db.bean.UserInfo
import com.google.gson.Gson

object DeviceSyncManager {

    /**
     * Returns the object itself, so DeviceSyncManager.instance and DeviceSyncManager are the same
     * shared object.
     */
    val instance: DeviceSyncManager
        get() = this

    var onSetDeviceModeSwitchListener: DeviceModeSwitchListener? = null
    var modeChangeInterface: DeviceModeChangeInterface? = null
    var deviceInfoInterface: DeviceInfoInterface? = null
    var syncUserInfoInterface: SyncUserInfoInterface? = null
    var onHistoryDataListener: HistoryDataListener? = null
    var deleteUserInfoInterface: DeleteUserInfoInterface? = null
    var wifiStatusInterface: DeviceWifiStatusInterface? = null
    var scaleDataListener: ScaleDataListener? = null
    var otaCallback: OtaCallback? = null
    /**
     * Position in the user list being synced: startSyncUserInfo and syncUserSevenWeighInfo reset
     * it to 0, while syncUserInfo sets it to -1 when one user is sent on its own.
     */
    var userIndex = 0

    /**
     * syncTouristHistory clears this list before asking for tourist history, so each tourist sync
     * starts from empty.
     */
    var historyDataList = mutableListOf<DeviceHistoryData>()
    /**
     * syncUserHistoryData clears this list, not historyDataList, before asking for a user's
     * history.
     */
    var bodyFatList = mutableListOf<BodyFat>()

    var deviceController: BleConnectController? = null

    /**
     * Property initializers and init blocks run in source order, so deviceController is still null
     * here and the controller is always created; weighUserList below is initialized only after
     * this block.
     */
    init {
        if (deviceController == null) {
            deviceController = BleConnectController()
        }
    }

    val weighUserList = mutableListOf<UserInfo>()

    /**
     * Empty messages are dropped; every other message gets the same fixed prefix before going to
     * Logger.
     */
    fun logMessage(msg: String) {
        if (msg.isNotEmpty()) {
            Logger.d("msg:PPBlutoothPeripheralDorreInstance $msg")
        }
    }

    /**
     * 用户列表签名：用户列表的 JSON 加上当前设备的 MAC
     * */
    fun getUserListSignature(userInfoList: List<UserInfo>?): String {
        // Gson serializes a null list as the text null and an empty list as [], so a null list and
        // an empty list give different signatures (for example "null" + mac versus "[]" + mac).
        val json = Gson().toJson(userInfoList)
        val mac = deviceController?.deviceModel()?.deviceMac
        // The result is the raw JSON plus the MAC, not a hash; hashing
        // happens in isUserListChanged. With no current device the MAC is null and Kotlin appends
        // the text "null".
        val signature = json + mac
        Logger.d("读取用户列表：$signature")
        return signature
    }

    /**
     * Hands the listener straight to the protocol; unlike most methods here, it stores nothing in
     * a field.
     */
    fun setUserInfoInterface(userInfoInterface: SyncUserListener) {
        deviceController?.protocol()?.setUserInfoInterface(userInfoInterface)
    }

    /**
     * 设备Wifi状态回调
     */
    fun registerWifiStatusInterface(onDeviceWifiStatusInterface: DeviceWifiStatusInterface) {
        this.wifiStatusInterface = onDeviceWifiStatusInterface
        // The listener is stored before the protocol call. The same createConfigWifiCallback is
        // also passed by bindModeChangeInterface, registerModeChangeInterface,
        // resumeModeChangeInterface and connectWifi.
        deviceController?.protocol()?.setWifiStatusCallback(createConfigWifiCallback())
    }

    /**
     * Unlike the three mode methods below it, this one passes createBindCallback. A null argument
     * clears modeChangeInterface.
     */
    fun attachModeChangeInterface(deviceModeChangeInterface: DeviceModeChangeInterface?) {
        this.modeChangeInterface = deviceModeChangeInterface
        deviceController?.protocol()?.observeMode(createBindCallback())
    }

    fun bindModeChangeInterface(deviceModeChangeInterface: DeviceModeChangeInterface?) {
        this.modeChangeInterface = deviceModeChangeInterface
        deviceController?.protocol()?.bindMode(createConfigWifiCallback())
    }

    fun registerModeChangeInterface(deviceModeChangeInterface: DeviceModeChangeInterface) {
        this.modeChangeInterface = deviceModeChangeInterface
        deviceController?.protocol()?.registerMode(createConfigWifiCallback())
    }

    fun resumeModeChangeInterface(deviceModeChangeInterface: DeviceModeChangeInterface?) {
        this.modeChangeInterface = deviceModeChangeInterface
        deviceController?.protocol()?.resumeMode(createConfigWifiCallback())
    }

    /**
     * 电量
     */
    fun requestDeviceBattery(deviceInfoInterface: DeviceInfoInterface) {
        // Sends a battery read with the bind callback. readBattery further down sends control 1
        // through sendControl and reports through a SendStateCallback instead.
        this.deviceInfoInterface = deviceInfoInterface
        logMessage("readDeviceBattery")
        deviceController?.protocol()?.readBattery(createBindCallback())
    }


    /**
     * 获取设备信息
     */
    fun requestDeviceInfo(deviceInfoInterface: DeviceInfoInterface) {
        logMessage("readDeviceInfo")
        this.deviceInfoInterface = deviceInfoInterface
        deviceController?.protocol()?.readDeviceInfo(createBindCallback())
    }


    /**
     * 恢复出厂设置
     * */
    fun resetDevice(deviceModeChangeInterface: DeviceModeChangeInterface) {
        // Stores the mode-change listener but passes the monitor-light callback to resetDevice.
        this.modeChangeInterface = deviceModeChangeInterface
        logMessage("resetDevice")
        deviceController?.protocol()?.resetDevice(createMonitorLightCallback())
    }

    /**
     * 设置测量模式
     */
    fun setMeasureMode(modeType: Int, deviceModeChangeInterface: DeviceModeChangeInterface) {
        this.modeChangeInterface = deviceModeChangeInterface
        // Shares sendModeCommand with requestModeChange. This method passes 1 and the caller's
        // modeType; requestModeChange passes 2 and 0.
        deviceController?.protocol()?.sendModeCommand(1, modeType, createBindCallback())
    }

    fun setLanguage(language: Int, deviceInfoInterface: DeviceInfoInterface) {
        logMessage("setLanguage language:$language")
        this.deviceInfoInterface = deviceInfoInterface

        deviceController?.protocol()?.setLanguage(language, createMonitorLightCallback())
    }

    /**
     * 设置亮度
     */
    fun setLight(light: Int) {
        logMessage("setLight light:$light")
        // No listener is stored, so the outcome can only be seen through
        // createMonitorLightCallback.
        deviceController?.protocol()?.setLight(light, createMonitorLightCallback())
    }

    /**
     * enableModeSwitch, disableModeSwitch and both get...ModuleSwitch methods write the same
     * onSetDeviceModeSwitchListener field, so a newer call replaces the listener of an earlier
     * one.
     */
    fun enableModeSwitch(mode: Int, onSetDeviceModeSwitchListener: DeviceModeSwitchListener) {
        this.onSetDeviceModeSwitchListener = onSetDeviceModeSwitchListener
        deviceController?.protocol()?.enableModeSwitch(mode, createBindCallback())
    }

    fun disableModeSwitch(mode: Int, onSetDeviceModeSwitchListener: DeviceModeSwitchListener) {
        this.onSetDeviceModeSwitchListener = onSetDeviceModeSwitchListener
        deviceController?.protocol()?.disableModeSwitch(mode, createBindCallback())
    }

    fun requestModeChange(deviceModeChangeInterface: DeviceModeChangeInterface) {
        this.modeChangeInterface = deviceModeChangeInterface
        deviceController?.protocol()?.sendModeCommand(2, 0, createBindCallback())
    }

    /**
     * 查询用户列表改变了没有？
     * true 改变了
     * false 没有改变
     * */
    fun isUserListChanged(): Boolean {
        // Loads the account's users with findUsersByAccountIdExcludingPetsAndInfants, builds the
        // JSON-plus-MAC signature, hashes it with PasswordEncryptor.md5, and compares the result
        // with the value AppPreferences holds for the current MAC. The method returns true
        // whenever the two strings differ. It never writes the new hash, so it keeps returning
        // true until the stored value is updated.
        val userInfoList = UserInfoRepository.getInstance().findUsersByAccountIdExcludingPetsAndInfants(AppPreferences.getAccountId())
        LogUtils.logWithAppTag("检查用户是否一样：" + GsonFactory.getSingletonGson().toJson(userInfoList))
        val md5Encoder = PasswordEncryptor.md5(getUserListSignature(userInfoList))
        // Both the signature and this lookup use the current device's MAC, so each scale is
        // compared against its own stored value.
        val spMd5Encoder = AppPreferences.getUserListMd5(deviceController?.deviceModel()?.deviceMac)
        Logger.d("user md5 md5Encoder 新的 = $md5Encoder")
        Logger.d("user md5 spMd5Encoder 取出= $spMd5Encoder")
        return (md5Encoder != spMd5Encoder)
    }

    fun clearData(ppClearDataInterface: ClearDataInterface) {
        deviceController?.protocol()?.clearData(ppClearDataInterface)
    }

    fun sendCommand(control: Int, data: Double, callback: SendStateCallback?) {
        // The first argument is always 0 here; readBattery passes 1 to the same sendControl.
        deviceController?.protocol()?.sendControl(0, control, data, callback)
    }

    /**
     * 配网
     */
    fun connectWifi(domainName: String, ssid: String, password: String, onDeviceWifiStatusInterface: DeviceWifiStatusInterface) {
        this.wifiStatusInterface = onDeviceWifiStatusInterface

        deviceController?.protocol()?.configWifi(domainName, ssid, password, createConfigWifiCallback())
    }

    /**
     * 使用PPDeviceModel 连接设备
     * @param deviceModel PPDeviceModel
     */
    fun connectDevice(deviceModel: PPDeviceModel, listener: ScaleConnectStatusListener?) {
        // The status listener is set on DeviceManager before connecting, and the controller
        // receives DeviceManager's bleStateListener. connectDeviceByAddress follows the same order
        // but connects with an address.
        val deviceManager = DeviceManager
        deviceManager.setOnScaleConnectStatusListener(listener)
        deviceController?.connectDevice(deviceModel, deviceManager.bleStateListener)
    }

    /**
     * 确认当前用户信息
     */
    fun confirmCurrentUser(userModel: UserInfo, onSyncUserInfoInterface: SyncUserInfoInterface) {
        syncUserInfoInterface = onSyncUserInfoInterface

        logMessage("confirmCurrentUser userName:" + userModel.userName)
        // Sends the user built with buildUserModelWithWeights. Replies go to syncUserInfoInterface
        // through the sync-user callback.
        deviceController?.protocol()?.confirmCurrentUser(BodyFatHelper.buildUserModelWithWeights(userModel), createSyncUserCallback())
    }

    /**
     * OTA升级
     */
    fun startOta(url: String?, version: String, firmwareVersion: String, callback: OtaCallback?) {
        otaCallback = callback
        // This is a substring test. Versions such as "999", "1.999.0" or "9990" all take the
        // startDfu branch, which ignores firmwareVersion. Any other version passes firmwareVersion
        // to startDfuWithVersion.
        if (version.contains("999")) {
            deviceController?.protocol()?.startDfu(url, dfuCallback)
        } else {
            deviceController?.protocol()?.startDfuWithVersion(url, firmwareVersion, dfuCallback)
        }
    }

    /**
     * A single shared callback that reads otaCallback each time an event arrives, so a later
     * startOta redirects the events of an update already running. Any started update turns
     * ScaleSdkSettings' state off, and both completion and error turn it back on.
     */
    val dfuCallback = object : DfuCallback {
        override fun onDfuStart() {
            Logger.d("PPBlutoothPeripheralTorreInstance startDFU onDfuStart")
            ScaleSdkSettings.switchState(false)
        }

        // Device messages are ignored.
        override fun onDfuMessage(message: String?) {
        }

        override fun onDfuComplete() {
            otaCallback?.onSuccess()
            ScaleSdkSettings.switchState(true)
        }

        override fun onDfuProgress(progress: Int) {
            otaCallback?.onProgress(progress)
        }

        override fun onDfuError(message: String?) {
            // Restores the state before reporting failure. The reported code is always 0, whatever
            // message arrives.
            ScaleSdkSettings.switchState(true)
            // 返回异常相关信息
            otaCallback?.onFailed(0)
        }

        override fun onDfuProcessStarting() {
            otaCallback?.onStart()
        }
    }

    /**
     * 删除用户
     */
    fun deleteUser(accountId: String, onDeleteUserInfoInterface: DeleteUserInfoInterface) {
        this.deleteUserInfoInterface = onDeleteUserInfoInterface
        // Starts from a model built with a null user and fills in only the userID, set to the
        // account id.
        val userModel = BodyFatHelper.createUserModel(null)
        userModel.userID = accountId
        deviceController?.protocol()?.deleteUser(userModel, createSyncUserCallback())
    }

    fun cancelWifiConfig() {
        deviceController?.protocol()?.exitWifiConfig()
    }

    /**
     * 获取体脂称模块开关
     */
    fun getMeasureBodyFatModuleSwitch(onSetDeviceModeSwitchListener: DeviceModeSwitchListener) {
        this.onSetDeviceModeSwitchListener = onSetDeviceModeSwitchListener
        deviceController?.protocol()?.getMeasureBodyFatModuleSwitch(createBindCallback())
    }

    /**
     * 获取心率模块开关
     */
    fun getMeasureHeartRateModuleSwitch(onSetDeviceModeSwitchListener: DeviceModeSwitchListener) {
        this.onSetDeviceModeSwitchListener = onSetDeviceModeSwitchListener
        deviceController?.protocol()?.getMeasureHeartRateModuleSwitch(createBindCallback())
    }

    /**
     * 发送用户信息
     */
    fun sendUserInfo(userModel: PPUserModel, userInfoInterface: SyncUserListener) {
        // The callers send a model carrying only a userID: the scale deletes that account's users.
        deviceController?.protocol()?.deleteUser(userModel, userInfoInterface)
    }

    /**
     * 读取设备上的用户列表
     */
    fun getUserList(userInfoInterface: SyncUserListener) {
        deviceController?.protocol()?.getUserList(userInfoInterface)
    }

    /**
     * 开始测量
     */
    fun startScaleMeasure(listener: ScaleDataListener?, callback: SendStateCallback?) {
        // Clears SampleBuffer first, then installs the listener and the data callback.
        // setDataCallback comes before startMeasure, so the handler is in place when measuring
        // starts.
        SampleBuffer.reset()
        scaleDataListener = listener
        deviceController?.protocol()?.setDataCallback(createScaleCallback())
        deviceController?.protocol()?.startMeasure(callback)
    }


    /**
     * 与设备断开连接
     */
    fun releaseDevice() {
        deviceController?.disconnect()
    }


    /**
     * 开始测量，不更换数据监听
     */
    fun startMeasure(callback: SendStateCallback?) {
        // Same order as startScaleMeasure but leaves scaleDataListener unchanged, so earlier
        // readings' listener keeps receiving data.
        SampleBuffer.reset()
        deviceController?.protocol()?.setDataCallback(createScaleCallback())
        deviceController?.protocol()?.startMeasure(callback)
    }

    /**
     * 读取设备电量
     */
    fun readBattery(sendResultCallBack: SendStateCallback) {
        deviceController?.protocol()?.sendControl(1, 0, 0.0, sendResultCallBack)
    }

    fun startUserOta(callback: OtaCallback?) {
        // Wraps the callback so that onError becomes onFailed with the device's code and
        // onComplete becomes onSuccess; a null callback makes every event a no-op.
        deviceController?.protocol()?.startUserOTA(OtaCallbackWrapper(callback))
    }

    /**
     * 主动与设备断开连接
     */
    fun disconnectDevice() {
        // Disconnects through the protocol, while releaseDevice disconnects through the controller
        // itself.
        deviceController?.protocol()?.disconnectDevice()
    }

    /**
     * 连接上设备
     * @param address
     */
    fun connectDeviceByAddress(address: String, listener: ScaleConnectStatusListener?) {
        val deviceManager = DeviceManager
        deviceManager.setOnScaleConnectStatusListener(listener)
        deviceController?.connect(address, deviceManager.bleStateListener)
    }

    /**
     * 是否连接
     */
    fun isConnected(): Boolean {
        // Reports false when there is no controller.
        return deviceController?.isConnected() ?: false
    }

    /**
     * 开始同步设备上用户
     */
    fun startSyncUserInfo(onSyncUserInfoInterface: SyncUserInfoInterface) {
        syncUserInfoInterface = onSyncUserInfoInterface
        userIndex = 0

        // Only the first user (index 0) is sent here. The listener is told
        // onStartSyncUserInfo(user, total, 0) first; with 3 users, that call is (user0, 3, 0).
        // With a null or empty list nothing is sent and, unlike syncUserSevenWeighInfo,
        // onEndSyncUserInfo is not called.
        val userModels = UserInfoRepository.getInstance().findUsersByAccountIdExcludingPetsAndInfants(AppPreferences.getAccountId())
        if (!userModels.isNullOrEmpty()) {
            val userInfoBean = userModels[userIndex]
            val model = BodyFatHelper.buildUserModelWithWeights(userInfoBean)
            syncUserInfoInterface?.onStartSyncUserInfo(userInfoBean, userModels.size, userIndex)
            deviceController?.protocol()?.syncUserInfo(model, createSyncUserCallback())
        }
        logMessage("startSyncUserInfo userModels:$userModels")
    }

    /**
     * 体脂测量完成
     */
    fun finishMeasure() {
        // Turns ScaleSdkSettings' state on before telling the protocol to finish measuring.
        ScaleSdkSettings.switchState(true)
        deviceController?.protocol()?.finishMeasure()
    }

    /**
     * 停止测量
     */
    fun stopMeasure() {
        logMessage("stopMeasure")
        // Stops the measurement first, then calls releaseMeasure with a null argument.
        deviceController?.protocol()?.stopMeasure()
        deviceController?.protocol()?.releaseMeasure(null)
    }

    /**
     * 释放蓝牙
     */
    fun releaseBluetooth() {
        deviceController?.protocol()?.release()
    }

    /**
     * 同步设备日志
     */
    fun syncLog(logFilePath: String, deviceLogInterface: DeviceLogCallback) {
        logMessage("syncLog : $logFilePath")
        deviceController?.protocol()?.syncLog(logFilePath, deviceLogInterface)
    }

    /**
     * 同步时间到设备
     */
    fun syncTime(resultCallBack: SendStateCallback) {
        logMessage("syncTime")
        deviceController?.protocol()?.syncTime(resultCallBack)
    }

    /**
     * 同步单位
     *
     * @param type
     */
    fun syncUnit(type: PPUnitType?, callback: SendStateCallback?) {
        logMessage("syncUnit unitType:$type")
        // With a null unit nothing is sent and callback is never called.
        if (type != null) {
            deviceController?.protocol()?.syncUnit(type, callback)
        }
    }


    /**
     * 获取设备设置
     */
    fun requestDeviceSettings(deviceInfoInterface: DeviceInfoInterface) {
        this.deviceInfoInterface = deviceInfoInterface
        deviceController?.protocol()?.readDeviceSettings(createMonitorLightCallback())
    }

    /**
     * 同步用户历史数据
     */
    fun syncUserHistoryData(userModel: UserInfo, onHistoryDataListener: HistoryDataListener) {
        bodyFatList.clear()
        this.onHistoryDataListener = onHistoryDataListener

        logMessage("syncUserHistoryData userID:" + userModel.accountId)
        // Uses createUserModel rather than buildUserModelWithWeights, the builder that the
        // user-sync methods call.
        deviceController?.protocol()?.syncUserHistoryData(BodyFatHelper.createUserModel(userModel), createHistoryCallback())
    }

    fun syncTouristHistory(onHistoryDataListener: HistoryDataListener) {
        historyDataList.clear()
        this.onHistoryDataListener = onHistoryDataListener

        logMessage("syncTouristHistoryData username:游客")
        deviceController?.protocol()?.syncTouristHistory(createTouristHistoryCallback())
    }

    /**
     * 获取设备信息
     */
    fun requestDeviceInfoAsync(deviceInfoInterface: DeviceInfoInterface) {
        this.deviceInfoInterface = deviceInfoInterface
        deviceController?.protocol()?.readDeviceInfoAsync(createMonitorLightCallback())
    }

    /**
     * 同步用户信息
     */
    fun syncUserInfo(userModel: UserInfo, index: Int, onSyncUserInfoInterface: SyncUserInfoInterface) {
        this.syncUserInfoInterface = onSyncUserInfoInterface
        // Marks a single-user sync with -1. The index is written into the caller's UserInfo object
        // before the model is built, so the caller sees the change.
        this.userIndex = -1
        logMessage("syncUserInfo userModel:$userModel")
        userModel.index = index
        deviceController?.protocol()?.syncUserInfo(BodyFatHelper.buildUserModelWithWeights(userModel), createSyncUserCallback())
    }


    /**
     * 获取设备序列号
     */
    fun requestDeviceSerial(deviceInfoInterface: DeviceInfoInterface) {
        this.deviceInfoInterface = deviceInfoInterface
        deviceController?.protocol()?.readDeviceSerial(createMonitorLightCallback())
    }


    /**
     * 清除设备信息回调
     */
    fun resetDeviceInfo() {
        // Clears only deviceInfoInterface; commands already in flight still use the callbacks they
        // were given.
        deviceInfoInterface = null
        logMessage("readDeviceBattery")
    }

    /**
     * Adapts OtaCallback to the protocol's OtaStateListener for startUserOta. dfuCallback serves
     * the other update path.
     */
    class OtaCallbackWrapper(private val callback: OtaCallback?) : OtaStateListener {
        override fun onStart() {
            callback?.onStart()
        }

        override fun onError(errorCode: Int) {
            callback?.onFailed(errorCode)
        }

        override fun onProgress(progress: Int) {
            callback?.onProgress(progress)
        }

        override fun onComplete() {
            callback?.onSuccess()
        }
    }

    /**
     * 同步用户列表到设备，从第一个用户开始
     */
    fun syncUserSevenWeighInfo(userList: List<UserInfo>, onSyncUserInfoInterface: SyncUserInfoInterface) {
        // Logs every user, then sends only the first one, built with buildSyncUserModel.
        // weighUserList is replaced only when the list is non-empty, so an empty call keeps the
        // previous list. With two users, weighUserList holds both and the listener gets
        // onStartSyncUserInfo(first, 2, 0).
        this.syncUserInfoInterface = onSyncUserInfoInterface
        userIndex = 0
        for (db_UserInfo in userList) {
            logMessage("syncUserSevenWeighInfo userName:" + db_UserInfo.userName + " memberId:" + db_UserInfo.uid)
        }
        if (userList.isNotEmpty()) {
            this.weighUserList.clear()
            this.weighUserList.addAll(userList)

            val userInfoBean = userList[userIndex]
            val model = BodyFatHelper.buildSyncUserModel(userInfoBean)
            syncUserInfoInterface?.onStartSyncUserInfo(userInfoBean, userList.size, userIndex)
            deviceController?.protocol()?.syncUserSevenWeighInfo(model, createSyncUserCallback())
        } else {
            // Empty input ends the sync at once; the parameter is the same listener just stored in
            // the field.
            onSyncUserInfoInterface.onEndSyncUserInfo()
        }
    }
}
