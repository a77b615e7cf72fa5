/*
 * Sends the app's scale commands through one shared BleConnectHandler and turns the scale's
 * replies back into calls on app listeners. Each command method first stores the caller's listener
 * in a DeviceController field. It then asks the handler's business object to run the command,
 * passing a callback built by DeviceCallbacks that reads that field when the scale answers.
 * Because each kind of listener has a single field, a later command of the same kind replaces the
 * listener that an earlier command still in progress will report to. History syncs gather records
 * into touristHistory or userHistory and hand the whole list over when the scale signals the end.
 * User syncs record their position in userIndex.
 */
package unnamed

import com.dornenex.network.gson.GsonFactory
import com.dornenex.ppbase.PPBodyBaseModel
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.PPScaleState
import com.dornenex.ppbase.vo.PPUnitType
import com.dornenex.ppbase.vo.PPUserModel
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.xin.basedevice.BodyFatHelper
import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.xin.db.bean.DeviceHistoryData
import com.dornenex.xin.db.bean.UserInfo
import com.google.gson.Gson
import com.norveto.ppscale.business.ble.configWifi.PPConfigStateMenu
import com.norveto.ppscale.util.DateUtil
import com.norveto.ppscale.vo.PPFingerprintInfo
import com.norveto.ppscale.vo.PPWifiModel

/**
 * Being a Kotlin object, the controller exists once per process, and every field below is shared
 * by all screens that call it.
 */
object DeviceController {
    /** The form the screens (Kotlin and Java) reach this object by. */
    @JvmField
    val instance: DeviceController = this

    /**
     * Every use goes through a safe call. When this is null, each command does nothing, no
     * listener is called, and isConnected returns false.
     */
    var deviceManager: BleConnectHandler? = null

    /**
     * The property initializer above runs first and leaves the field null, so this block always
     * creates the handler when the object is first touched.
     */
    init {
        if (deviceManager == null) {
            deviceManager = BleConnectHandler()
        }
    }

    /**
     * Each listener field holds the last listener a command method was given. The DeviceCallbacks
     * objects read the field when an event arrives, not when they are built, so replacing a
     * listener also redirects the answers to commands that are already running.
     */
    var deviceInfoListener: DeviceInfoInterface? = null
    var deleteUserInfoListener: DeleteUserInfoInterface? = null
    var syncUserInfoListener: SyncUserInfoInterface? = null
    var deviceModeChangeListener: DeviceModeChangeInterface? = null
    var onSetDeviceModeSwitchListener: DeviceModeSwitchListener? = null
    var wifiStatusListener: DeviceWifiStatusInterface? = null
    var onHistoryDataListener: HistoryDataListener? = null
    var onScaleDataListener: ScaleDataListener? = null
    var otaListener: OtaCallback? = null

    /**
     * 绑定设备模式改变listener
     */
    fun bindDeviceModeChange(deviceModeChangeInterface: DeviceModeChangeInterface?) {
        // Unlike the four bind methods below it, this one hands over the state callback rather
        // than the Wi-Fi config callback. Mode changes and bind results therefore reach
        // deviceModeChangeListener, but SSID, Wi-Fi MAC and Wi-Fi state events do not.
        this.deviceModeChangeListener = deviceModeChangeInterface
        deviceManager?.getBaseBusiness()?.bindDeviceModeChange(DeviceCallbacks.deviceStateCallback(this))
    }

    /**
     * 查询指纹信息
     */
    fun queryFingerprintInfo(onResult: (Result<List<PPFingerprintInfo>>) -> Unit) {
        // The result goes straight to onResult, and no listener field is touched.
        deviceManager?.getBaseBusiness()?.queryFingerprintInfo(onResult)
    }

    /**
     * Position in a user sync. startSyncUserInfo sets it to 0 and reads the user at that index.
     * syncUserInfo and the clear-then-sync path of syncUnlimitedUsers set it to -1. Nothing in
     * this file advances it.
     */
    var userIndex: Int = 0

    /**
     * 设置用户信息listener
     */
    fun setUserInfoListener(userInfoInterface: SyncUserListener) {
        // Unlike most methods here, this passes the caller's listener through unchanged instead of
        // wrapping a stored field in a DeviceCallbacks object.
        deviceManager?.getBaseBusiness()?.setUserInfoListener(userInfoInterface)
    }

    /**
     * 注册Wi-Fi状态listener
     */
    fun registerWifiStatusListener(onDeviceWifiStatusInterface: DeviceWifiStatusInterface) {
        // Through the config callback, onConfigState and onWifiList reach wifiStatusListener,
        // while SSID, Wi-Fi MAC and Wi-Fi config state reach deviceModeChangeListener. That second
        // listener is not set here, so it is whatever was stored last.
        this.wifiStatusListener = onDeviceWifiStatusInterface
        deviceManager?.getBaseBusiness()?.registerWifiStatusListener(DeviceCallbacks.deviceConfigCallback(this))
    }

    /**
     * 绑定设备模式改变listener
     */
    fun bindDeviceModeListener(deviceModeChangeInterface: DeviceModeChangeInterface?) {
        this.deviceModeChangeListener = deviceModeChangeInterface
        // bindDeviceModeListener, bindDeviceModeNotifier and bindDeviceModeCallback all store the
        // listener and hand over a new config callback. They differ only in which business-object
        // method they call.
        deviceManager?.getBaseBusiness()?.bindDeviceModeListener(DeviceCallbacks.deviceConfigCallback(this))
    }

    /**
     * 绑定设备模式改变listener
     */
    fun bindDeviceModeNotifier(deviceModeChangeInterface: DeviceModeChangeInterface) {
        this.deviceModeChangeListener = deviceModeChangeInterface
        deviceManager?.getBaseBusiness()?.bindDeviceModeNotifier(DeviceCallbacks.deviceConfigCallback(this))
    }

    /**
     * 绑定设备模式改变listener
     */
    fun bindDeviceModeCallback(deviceModeChangeInterface: DeviceModeChangeInterface?) {
        this.deviceModeChangeListener = deviceModeChangeInterface
        deviceManager?.getBaseBusiness()
            ?.bindDeviceModeCallback(DeviceCallbacks.deviceConfigCallback(this))
    }

    /**
     * 查询用户信息
     * @param userModel
     */
    fun queryUserModel(userModel: PPUserModel?, function: ((b: Boolean) -> Unit)?) {
        deviceManager?.getBaseBusiness()?.queryUserModel(userModel, function)
    }

    /**
     * 读取秤的电量
     * @param deviceInfoInterface
     */
    fun readDeviceBattery(deviceInfoInterface: DeviceInfoInterface) {
        // The listener is stored before the request so that an immediate answer finds it. The
        // level comes back through onPowerRead and reaches deviceInfoListener.onBatteryLevel.
        this.deviceInfoListener = deviceInfoInterface
        logMessage("readDeviceBattery")
        deviceManager?.getBaseBusiness()?.readDeviceBattery(DeviceCallbacks.deviceStateCallback(this))

    }

    /**
     * 读取秤的参数
     */
    fun readDeviceInfo(deviceInfoInterface: DeviceInfoInterface) {
        logMessage("readDeviceInfo")
        this.deviceInfoListener = deviceInfoInterface
        // The model arrives in onDeviceInfoRead and is converted by DeviceUtils.toDevice before it
        // reaches the listener. A null model is logged and dropped.
        deviceManager?.getBaseBusiness()?.readDeviceInfo(DeviceCallbacks.deviceStateCallback(this))
    }

    /**
     * 重置设备
     */
    fun resetDevice(deviceModeChangeInterface: DeviceModeChangeInterface) {
        this.deviceModeChangeListener = deviceModeChangeInterface
        logMessage("resetDevice")
        // Through the setting callback, success reaches
        // deviceModeChangeListener.onDeviceStateChanged with 0 and failure with 1. onDeviceReset
        // and onResetStateReceived go to deviceInfoListener instead.
        deviceManager?.getBaseBusiness()?.resetDevice(DeviceCallbacks.deviceSettingCallback(this))
    }

    /**
     * 按模式开始测量
     * @param deviceModeChangeInterface
     */
    fun startModeMeasure(setMode: Int, deviceModeChangeInterface: DeviceModeChangeInterface) {
        this.deviceModeChangeListener = deviceModeChangeInterface
        // The first argument is 1 here, with the caller's mode as the second. startDefaultMeasure
        // uses the same business-object call with 2 and 0.
        deviceManager?.getBaseBusiness()
            ?.startModeMeasure(1, setMode, DeviceCallbacks.deviceStateCallback(this))
    }

    /**
     * 设置秤的语言
     * @param language 秤上显示的语言
     */
    fun setLanguage(language: Int, deviceInfoInterface: DeviceInfoInterface) {
        logMessage("setLanguage language:$language")
        this.deviceInfoListener = deviceInfoInterface
        // The outcome arrives in onMonitorEnabled and becomes deviceInfoListener.onSuccess or
        // onFailure. The current language and the offered list arrive through onIntEvent and
        // onListEvent.
        deviceManager?.getBaseBusiness()?.setLanguage(language, DeviceCallbacks.deviceSettingCallback(this))
    }

    /**
     * 设置秤的亮度
     * @param light 秤上显示板的亮度
     */
    fun setLight(light: Int) {
        logMessage("setLight light:$light")
        // No listener is stored. The setting callback only logs whether the change succeeded, and
        // any brightness values it reports go to whichever deviceInfoListener was stored last.
        deviceManager?.getBaseBusiness()?.setLight(light, DeviceCallbacks.deviceSettingCallback(this))
    }

    /**
     * 设置模块的开关模式
     * @param onSetDeviceModeSwitchListener
     */
    fun setModuleSwitch(
        switchMode: Int,
        onSetDeviceModeSwitchListener: DeviceModeSwitchListener
    ) {
        this.onSetDeviceModeSwitchListener = onSetDeviceModeSwitchListener
        // The reply arrives in onHeartRateSetting, where state 0 means true. For example, type 1
        // with state 0 gives onFinished(true), and type 0 with state 3 gives onSwitched(false).
        deviceManager?.getBaseBusiness()?.setModuleSwitch(switchMode, DeviceCallbacks.deviceStateCallback(this))
    }

    /**
     * 设置模块的开关模式
     * @param onSetDeviceModeSwitchListener
     */
    fun setModuleSwitchMode(
        switchMode: Int,
        onSetDeviceModeSwitchListener: DeviceModeSwitchListener
    ) {
        this.onSetDeviceModeSwitchListener = onSetDeviceModeSwitchListener
        // Same routing as setModuleSwitch; only the business-object method differs.
        deviceManager?.getBaseBusiness()
            ?.setModuleSwitchMode(switchMode, DeviceCallbacks.deviceStateCallback(this))
    }

    /**
     * 获取身体脂肪模块的开关模式
     * @param onSetDeviceModeSwitchListener
     */
    fun getMeasureBodyFatModuleSwitch(onSetDeviceModeSwitchListener: DeviceModeSwitchListener) {
        this.onSetDeviceModeSwitchListener = onSetDeviceModeSwitchListener
        // Stores the switch listener, then calls setBodyFatModuleSwitch with no value. The reply
        // is routed through onHeartRateSetting, as for setModuleSwitch.
        deviceManager?.getBaseBusiness()?.setBodyFatModuleSwitch(DeviceCallbacks.deviceStateCallback(this))
    }

    /**
     * 获取心率模块的开关模式
     * @param onSetDeviceModeSwitchListener
     */
    fun getMeasureHeartRateModuleSwitch(onSetDeviceModeSwitchListener: DeviceModeSwitchListener) {
        this.onSetDeviceModeSwitchListener = onSetDeviceModeSwitchListener
        deviceManager?.getBaseBusiness()?.setHeartRateModuleSwitch(DeviceCallbacks.deviceStateCallback(this))
    }

    /**
     * Empty messages are skipped. Any other message goes to Logger.d behind a fixed prefix.
     */
    fun logMessage(message: String) {
        if (message.isNotEmpty()) {
            Logger.d("msg:PPBlutoothPeripheralTorreInstance $message")
        }
    }

    /**
     * 获得默认设备的测量数据
     * @param deviceModeChangeInterface
     */
    fun startDefaultMeasure(deviceModeChangeInterface: DeviceModeChangeInterface) {
        this.deviceModeChangeListener = deviceModeChangeInterface
        // Uses the same call as startModeMeasure, with 2 and 0 in place of 1 and the caller's
        // mode.
        deviceManager?.getBaseBusiness()?.startModeMeasure(2, 0, DeviceCallbacks.deviceStateCallback(this))
    }

    /**
     * Filled by touristHistoryCallback. syncTouristHistory clears it, and the end event hands over
     * this same list object, so a listener that keeps the reference sees it emptied by the next
     * guest sync.
     */
    var touristHistory: MutableList<DeviceHistoryData> = ArrayList()
    /**
     * Filled by userHistoryCallback and cleared by syncUserHistory. The list object itself is
     * handed to onBodyFatData, so a kept reference is emptied by the next user sync.
     */
    var userHistory: MutableList<BodyFat> = ArrayList()

    /**
     * 判断手机数据库和秤字符串MD5是否一致
     */
    fun isUserListChanged(): Boolean {
        // Loads this account's users, excluding pets and infants, and hashes the key built by
        // buildUserListKey from their Gson JSON plus the connected device's MAC. It then compares
        // that hash with the one AppPreferences stores for the same MAC. Any change in the
        // serialised list or in the MAC gives a different hash.
        val userInfos = UserInfoRepository.getInstance()
            .findUsersByAccountIdExcludingPetsAndInfants(AppPreferences.getAccountId())
        LogUtils.logWithAppTag(
            "检查用户是否一样：" + GsonFactory.getSingletonGson().toJson(userInfos)
        )
        val md5Encoder = PasswordEncryptor.md5(buildUserListKey(userInfos))
        val spMd5Encoder =
            AppPreferences.getUserListMd5(deviceManager?.deviceModel()?.deviceMac)
        Logger.d("user md5 md5Encoder 新的 = $md5Encoder")
        Logger.d("user md5 spMd5Encoder 取出= $spMd5Encoder")
        // Only the comparison is returned. The new hash is not saved here, so the stored value
        // stays as it is unless other code updates it.
        return md5Encoder != spMd5Encoder
    }

    // 转MD5用
    fun buildUserListKey(jhUserInfos: List<UserInfo>?): String =
        (Gson().toJson(jhUserInfos) + deviceManager?.deviceModel()?.deviceMac)
            .also { Logger.d("读取用户列表：$it") }

    /**
     * 清空秤的用户和测量的数据回调
     * @param connectCallback
     */
    fun setConnectCallback(
        connectCallback: ClearDataInterface?
    ) {
        // The clear-data listener is passed through unchanged, with no field stored.
        deviceManager?.getBaseBusiness()?.setConnectCallback(connectCallback)
    }

    /**
     * 配置Wi-Fi
     */
    fun configWifi(
        domainName: String,
        ssid: String,
        password: String,
        onDeviceWifiStatusInterface: DeviceWifiStatusInterface
    ) {
        // The listener is stored before the request. Progress and the Wi-Fi list reach
        // wifiStatusListener, but the final config state goes to deviceModeChangeListener, which
        // configWifi does not set.
        this.wifiStatusListener = onDeviceWifiStatusInterface
        deviceManager?.getBaseBusiness()
            ?.configWifi(domainName, ssid, password, DeviceCallbacks.deviceConfigCallback(this))
    }

    /**
     * 确认当前用户
     * @param userModel
     */
    fun confirmCurrentUser(userModel: UserInfo, onSyncUserInfoInterface: SyncUserInfoInterface) {
        // Builds the scale model with BodyFatHelper.createUserModel. The outcome reaches
        // syncUserInfoListener as onConfirmCurrentUserInfoSuccess or onConfirmCurrentUserInfoFail
        // through the user-sync callback.
        this.syncUserInfoListener = onSyncUserInfoInterface
        logMessage("confirmCurrentUser userName:" + userModel.userName)
        deviceManager?.getBaseBusiness()
            ?.confirmCurrentUser(BodyFatHelper.createUserModel(userModel), DeviceCallbacks.userSyncCallback(this))
    }

    /**
     * 发送数值
     */
    fun sendValue(
        value: Int, hex: Double, sendStateCallback: SendStateCallback?
    ) {
        // The first argument is 0 here. sendDataCommand uses the same call with 1 and zero values.
        deviceManager?.getBaseBusiness()?.sendValue(0, value, hex, sendStateCallback)
    }

    /**
     * 校验用户
     * @param userModel
     */
    fun verifyUserModel(userModel: PPUserModel?, function: ((b: Boolean) -> Unit)?) {
        deviceManager?.getBaseBusiness()?.verifyUserModel(userModel, function)
    }

    /**
     * 连接设备, 根据蓝牙信息去连接
     * @param deviceModel
     */
    fun connectDevice(
        deviceModel: PPDeviceModel,
        onScaleConnectStatusListener: ScaleConnectStatusListener?
    ) {
        // The status listener is set on DeviceManager before the handler starts connecting, so it
        // is in place for the first connection event. That listener also receives onDeviceShutdown
        // from the data callback.
        val manager = DeviceManager
        manager.setOnScaleConnectStatusListener(onScaleConnectStatusListener)
        deviceManager?.connectDevice(deviceModel, manager.bleStateListener)
    }

    /**
     * 删除秤上的用户信息
     * @param accountId
     * @param onDeleteUserInfoInterface
     */
    fun deleteUserInfo(accountId: String, onDeleteUserInfoInterface: DeleteUserInfoInterface) {
        this.deleteUserInfoListener = onDeleteUserInfoInterface
        // Starts from the model createUserModel(null) builds and sets only userID to the account
        // id. The user-sync callback passes that id to deleteUserInfoListener, skipping events
        // that carry a null user.
        val userModel = BodyFatHelper.createUserModel(null)
        userModel.userID = accountId
        deviceManager?.getBaseBusiness()?.deleteUserInfo(userModel, DeviceCallbacks.userSyncCallback(this))
    }

    /**
     * 连接设备，根据蓝牙地址去连接
     * @param address
     * @param onScaleConnectStatusListener
     */
    fun connectByAddress(
        address: String,
        onScaleConnectStatusListener: ScaleConnectStatusListener?
    ) {
        val manager = DeviceManager
        manager.setOnScaleConnectStatusListener(onScaleConnectStatusListener)
        // Follows the same order as connectDevice, but connects by address through the handler's
        // connect method.
        deviceManager?.connect(address, manager.bleStateListener)
    }

    /**
     * Shared by both paths of startFirmwareUpdate. It reads otaListener on each event, so calling
     * startFirmwareUpdate again redirects the events of an update that is already running.
     */
    val dfuListener: DfuCallback = object : DfuCallback {
        override fun onDfuProcessStarting() {
            otaListener?.onStart()
        }

        override fun onDfuStart() {
            Logger.d("PPBlutoothPeripheralTorreInstance startDFU onDfuStart")
            // SDK state is switched off for the transfer and switched back on at completion or
            // error. The starting and progress events leave it untouched.
            ScaleSdkSettings.switchState(false)
        }

        override fun onDfuMessage(message: String?) {
        }

        override fun onDfuComplete() {
            otaListener?.onSuccess()
            ScaleSdkSettings.switchState(true)
        }

        override fun onDfuProgress(progress: Int) {
            otaListener?.onProgress(progress)
        }

        override fun onDfuError(errorMsg: String?) {
            ScaleSdkSettings.switchState(true)
            // The error text is dropped, and the listener always gets code 0. State is restored
            // before the listener is told, whereas onDfuComplete tells the listener first.
            otaListener?.onFailed(0)
        }
    }

    /**
     * 开始固件升级
     * @param currentVersion
     * @param version
     */
    fun startFirmwareUpdate(
        currentVersion: String?,
        version: String,
        firmwareVersion: String,
        onOtaListener: OtaCallback?
    ) {
        // The listener is stored before either call so that the first event finds it. A version
        // containing 999 anywhere, such as "1.999.0" or "9990", takes startDfu without a path. Any
        // other version uses startDfuWithPath with firmwareVersion. currentVersion goes to both.
        otaListener = onOtaListener
        if (version.contains("999")) {
            deviceManager?.getBaseBusiness()?.startDfu(currentVersion, dfuListener)
        } else {
            deviceManager?.getBaseBusiness()
                ?.startDfuWithPath(currentVersion, firmwareVersion, dfuListener)
        }
    }

    /**
     * 同步用户数据
     * @param userModel
     * @param userInfoInterface
     */
    fun addUser(userModel: PPUserModel, userInfoInterface: SyncUserListener) {
        deviceManager?.getBaseBusiness()?.deleteUserInfo(userModel, userInfoInterface)
    }

    /**
     * 停止同步
     */
    fun stopDeviceSync() {
        deviceManager?.getBaseBusiness()?.stopDeviceSync()
    }

    /**
     * 断开连接
     */
    fun disconnect() {
        // Disconnects through the handler itself. closeConnection disconnects through the business
        // object instead.
        deviceManager?.disconnect()
    }

    fun startDataListening(
        scaleDataListener: ScaleDataListener?, sendStateCallback: SendStateCallback?
    ) {
        // The raw-sample buffer is reset before binding, so samples from an earlier session do not
        // mix with this one. The data callback's onRawData appends to it.
        SampleBuffer.reset()
        this.onScaleDataListener = scaleDataListener
        deviceManager?.getBaseBusiness()?.bindDataChangeListener(DeviceCallbacks.dataChangeCallback(this))
        // The data callback is bound before collection starts, so readings that arrive at once
        // already have a receiver.
        deviceManager?.getBaseBusiness()?.startDataCollection(sendStateCallback)
    }

    /**
     * 给设备发送一个数据的命令
     */
    fun sendDataCommand(
        sendResultCallBack: SendStateCallback
    ) {
        // Sends the data command with 1 as the first argument and zero for both values.
        deviceManager?.getBaseBusiness()?.sendValue(1, 0, 0.0, sendResultCallBack)
    }

    /**
     * 开始测量数据
     */
    fun startDataCollection(sendStateCallback: SendStateCallback?) {
        // Same as startDataListening, but onScaleDataListener is left as it was, so readings go to
        // whichever listener was stored last.
        SampleBuffer.reset()
        deviceManager?.getBaseBusiness()?.bindDataChangeListener(DeviceCallbacks.dataChangeCallback(this))
        deviceManager?.getBaseBusiness()?.startDataCollection(sendStateCallback)
    }

    /**
     * Maps each OtaStateListener event onto an OtaCallback. Unlike dfuListener, it passes the real
     * error code on and never switches SDK state. With a null listener, every event does nothing.
     */
    class OtaCallbackAdapter(val listener: OtaCallback?) : OtaStateListener {
        override fun onStart() {
            listener?.onStart()
        }

        override fun onError(errCode: Int) {
            listener?.onFailed(errCode)
        }

        override fun onProgress(progress: Int) {
            listener?.onProgress(progress)
        }

        override fun onComplete() {
            listener?.onSuccess()
        }
    }

    fun startUserOta(callback: OtaCallback?) {
        // A new adapter holds the callback directly, so otaListener and dfuListener are not
        // involved.
        deviceManager?.getBaseBusiness()?.startUserOTA(OtaCallbackAdapter(callback))
    }

    /**
     * 取消操作
     */
    fun cancelOperation() {
        deviceManager?.getBaseBusiness()?.cancelOperation()
    }

    // 是否已连接
    fun isConnected(): Boolean {
        // Returns false when there is no handler, without asking anything.
        return deviceManager?.isConnected() ?: false
    }

    /**
     * 同步无限用户：先删除秤端所有用户数据，然后再同步当前用户信息给秤
     * @param userModel
     */
    fun syncUnlimitedUsers(userModel: UserInfo, onSyncUserInfoInterface: SyncUserInfoInterface) {
        logMessage("startSyncUnlimitedUser 同步无限用户，1、会先删除秤端所有用户数据，2、然后再同步当前用户信息给秤。")
        // The field is stored so that the second step, run by UserSyncCallback after the scale is
        // cleared, reports through the user-sync callback to this listener. A failed clear is
        // reported straight to the passed interface via onEndSyncUserInfo.
        this.syncUserInfoListener = onSyncUserInfoInterface
        deviceManager?.getBaseBusiness()?.syncUnlimitedUsers(UserSyncCallback(
            userInfo = userModel,
            syncCallback = onSyncUserInfoInterface,
        ))
    }

    /**
     * A nested class, not an inner one, so it reaches userIndex, logMessage and deviceManager
     * through the DeviceController object. Only onClearSuccess sends the user.
     */
    class UserSyncCallback(
        private val userInfo: UserInfo,
        private val syncCallback: SyncUserInfoInterface?
    ) : ClearDataInterface {
        override fun onClearFail() {
            syncCallback?.onEndSyncUserInfo()
        }

        override fun onClearSuccess() {
            // Set to -1, as syncUserInfo does, before the single user is sent.
            userIndex = -1
            logMessage("startSyncUnlimitedUser userModel:$userInfo")
            // The model carries the user's weights. Replies go to whichever syncUserInfoListener
            // is stored when they arrive, which may no longer be the one syncUnlimitedUsers
            // stored.
            deviceManager?.getBaseBusiness()
                ?.syncUserInfo(
                    BodyFatHelper.buildUserModelWithWeights(userInfo),
                    DeviceCallbacks.userSyncCallback(DeviceController)
                )
        }
    }

    /**
     * 同步用户
     * @param userInfos
     * @param onSyncUserInfoInterface
     */
    fun startSyncUserInfo(
        userInfos: List<UserInfo>?, onSyncUserInfoInterface: SyncUserInfoInterface
    ) {
        this.syncUserInfoListener = onSyncUserInfoInterface
        // Resets the position for every call, so the user at index 0 is sent first. The listener
        // gets that user together with the list size. For a list of three users,
        // onStartSyncUserInfo receives the first user, 3 and 0.
        userIndex = 0

        // For a null or empty list, nothing is sent and no listener is called, but the log line
        // below still runs.
        if (!userInfos.isNullOrEmpty()) {
            Logger.d("startSyncUserInfo userInfos:$userInfos")
            val user = userInfos[userIndex]
            val userModel = BodyFatHelper.buildUserModelWithWeights(user)
            syncUserInfoListener?.onStartSyncUserInfo(
                currentUser = user, totalUserCount = userInfos.size, currentIndex = userIndex
            )
            deviceManager?.getBaseBusiness()?.syncUserInfo(userModel, DeviceCallbacks.userSyncCallback(this))
        }
        logMessage("startSyncUserInfo userModels:$userInfos")
    }

    /**
     * 开始测量
     */
    fun startMeasuring() {
        // SDK state is switched on before measuring starts, the same switch the firmware listener
        // turns off during a transfer.
        ScaleSdkSettings.switchState(true)
        deviceManager?.getBaseBusiness()?.startMeasuring()
    }

    /**
     * 停止测量
     */
    fun stopMeasure() {
        logMessage("stopMeasure")
        deviceManager?.getBaseBusiness()?.stopMeasure()
        // After stopping, null is bound as the data listener. startDataListening,
        // startDataCollection and setDataChangeListener each bind a new one.
        deviceManager?.getBaseBusiness()?.bindDataChangeListener(null)
    }

    /**
     * 关闭连接
     */
    fun closeConnection() {
        deviceManager?.getBaseBusiness()?.disconnect()
    }

    /**
     * 同步设备日志
     */
    fun syncLog(logFilePath: String, deviceLogInterface: DeviceLogCallback) {
        logMessage("syncLog : $logFilePath")
        // The log callback is passed through unchanged, with no field stored.
        deviceManager?.getBaseBusiness()?.syncLog(logFilePath, deviceLogInterface)
    }

    /**
     * listener回调接口用于数据的传递
     * @param scaleDataListener
     */
    fun setDataChangeListener(scaleDataListener: ScaleDataListener?) {
        this.onScaleDataListener = scaleDataListener
        // Unlike the two start methods, this binds without resetting the raw-sample buffer.
        deviceManager?.getBaseBusiness()?.bindDataChangeListener(DeviceCallbacks.dataChangeCallback(this))
    }

    /**
     * 同步游客历史数据
     * @param onHistoryDataListener
     */
    fun syncTouristHistory(onHistoryDataListener: HistoryDataListener) {
        // The list is cleared before the request so that records from the previous guest sync are
        // not handed over again.
        touristHistory.clear()
        this.onHistoryDataListener = onHistoryDataListener
        logMessage("syncTouristHistoryData username:游客")
        deviceManager?.getBaseBusiness()?.syncTouristHistory(DeviceCallbacks.touristHistoryCallback(this))
    }

    /**
     * 绑定读取秤上的参数接口
     * @param deviceInfoInterface
     */
    fun bindDeviceInfo(deviceInfoInterface: DeviceInfoInterface) {
        this.deviceInfoListener = deviceInfoInterface
        // bindDeviceInfo, bindDeviceInfoCallback and bindDeviceInfoListener all store the listener
        // and hand over a new setting callback. They differ only in the business-object method
        // called.
        deviceManager?.getBaseBusiness()?.bindDeviceInfo(DeviceCallbacks.deviceSettingCallback(this))
    }

    /**
     * 同步秤的时间
     * @param resultCallBack
     */
    fun syncTime(resultCallBack: SendStateCallback) {
        logMessage("syncTime")
        // Sends the phone's current epoch milliseconds with 0 as the second argument.
        deviceManager?.getBaseBusiness()?.sendTimeCommand(System.currentTimeMillis(), 0, resultCallBack)
    }

    /**
     * 绑定读取秤上参数的接口
     */
    fun bindDeviceInfoCallback(deviceInfoInterface: DeviceInfoInterface) {
        this.deviceInfoListener = deviceInfoInterface
        deviceManager?.getBaseBusiness()?.bindDeviceInfoCallback(DeviceCallbacks.deviceSettingCallback(this))
    }

    /**
     * 设置秤的时间偏移量
     * @param timeOffset 时间偏移量
     * @param resultCallBack
     */
    fun syncTimeOffset(timeOffset: Int, resultCallBack: SendStateCallback) {
        logMessage("syncTime")
        // The offset is passed with the caller's callback, and no listener field is stored.
        deviceManager?.getBaseBusiness()?.syncTimeOffset(timeOffset, resultCallBack)
    }

    /**
     * 绑定读取秤上参数的接口
     */
    fun bindDeviceInfoListener(deviceInfoInterface: DeviceInfoInterface) {
        this.deviceInfoListener = deviceInfoInterface
        deviceManager?.getBaseBusiness()?.bindDeviceInfoListener(DeviceCallbacks.deviceSettingCallback(this))
    }

    /**
     * 注销读取秤上参数的接口
     */
    fun unregisterDeviceInfo() {
        // Only the field is cleared, and nothing is unbound on the business object. Later
        // device-info events still arrive, but the safe calls in the callbacks then drop them.
        deviceInfoListener = null;
        logMessage("unRegisterReadDeviceBattery");
    }

    /**
     * 设置秤的单位
     * @param unitType
     * @param resultCallBack
     */
    fun syncUnit(unitType: PPUnitType?, resultCallBack: SendStateCallback?) {
        logMessage("syncUnit unitType:$unitType")
        var adjustedUnitType = unitType
        val deviceName = deviceManager?.deviceModel()?.deviceName
        // One device name is always set to kilograms, whatever the caller asked for, and in that
        // case a null unit also becomes kilograms. For any other device, the requested unit is
        // sent as it is. A null unit then sends nothing, and resultCallBack is not called.
        if (deviceName == "LEFU-CF577") {
            adjustedUnitType = PPUnitType.Unit_KG // LEFU-CF577 固定使用kg
        }
        adjustedUnitType?.let { type ->
            deviceManager?.getBaseBusiness()?.syncUnit(type, resultCallBack)
        }
    }

    /**
     * 同步用户历史数据
     * @param userModel
     * @param onHistoryDataListener
     */
    fun syncUserHistory(
        userModel: UserInfo,
        onHistoryDataListener: HistoryDataListener
    ) {
        // Cleared before the request, so only records from this sync are handed to onBodyFatData.
        userHistory.clear()
        this.onHistoryDataListener = onHistoryDataListener
        logMessage("syncUserHistoryData userID:" + userModel.phoneNum)
        deviceManager?.getBaseBusiness()
            ?.syncUserHistory(BodyFatHelper.createUserModel(userModel), DeviceCallbacks.userHistoryCallback(this))
    }

    /**
     * 同步用户信息
     */
    fun syncUserInfo(userModel: UserInfo, onSyncUserInfoInterface: SyncUserInfoInterface) {
        this.syncUserInfoListener = onSyncUserInfoInterface
        // Set to -1 because only one user is sent. Success or failure reaches syncUserInfoListener
        // through the legacy events of the user-sync callback.
        userIndex = -1
        logMessage("syncUserInfo userModel:$userModel")
        deviceManager?.getBaseBusiness()
            ?.syncUserInfo(BodyFatHelper.buildUserModelWithWeights(userModel), DeviceCallbacks.userSyncCallback(this))
    }

    /**
     * 取消所有待处理的请求
     */
    fun cancelPendingRequests() {
        deviceManager?.getBaseBusiness()?.cancelPendingRequests()
    }
}

/**
 * The callbacks DeviceController hands to the Torre delegate: each forwards the scale's events to
 * the listener DeviceController holds for that kind (the same mapping as CallbackFactory's for Dorre).
 */
object DeviceCallbacks {

    /** Mode, battery, device info, measure state and module switches. */
    fun deviceStateCallback(controller: DeviceController): ColorModeCallback = object : ColorModeCallback {
        // Each call to deviceStateCallback builds a new object that holds only the controller and
        // reads its fields when an event arrives.
        override fun onModeChanged(code: Int, state: Int, unit: PPUnitType?) {
            controller.deviceModeChangeListener?.onModeChanged(code, state, unit)
        }

        // Only logged; no listener receives the measure-start state.
        override fun onStartMeasureState(state: Int) {
            controller.logMessage("startMeasureCallBack state $state")
        }

        override fun onDeviceInfoRead(device: PPDeviceModel?) {
            controller.logMessage("readDeviceInfoComplete $device")
            if (device != null) {
                controller.deviceInfoListener?.onDeviceInfo(DeviceUtils.toDevice(device))
            }
        }

        override fun onPowerRead(power: Int) {
            controller.logMessage("readDevicePower power:$power")
            controller.deviceInfoListener?.onBatteryLevel(power)
        }

        override fun onBindState(type: Int, state: Int) {
            controller.logMessage("bindStateCallBack type $type state$state")
            controller.deviceModeChangeListener?.onBindState(type, state)
        }

        override fun onBindFail() {
            controller.logMessage("bindStateCallBackFail")
            controller.deviceModeChangeListener?.onBindFail()
        }

        // Type 1 is the heart-rate switch, read or set (0 = on / success); type 0 the result of setting the body-fat switch.
        override fun onHeartRateSetting(type: Int, state: Int) {
            if (type == 1) {
                controller.onSetDeviceModeSwitchListener?.onFinished(state == 0)
            } else {
                controller.onSetDeviceModeSwitchListener?.onSwitched(state == 0)
            }
        }

        override fun onMaternityMode(type: Int, state: Int) {
            controller.logMessage("maternity mode type:$type state:$state")
            // Any state other than 0 reports false. The type is only logged.
            controller.onSetDeviceModeSwitchListener?.onSafeModuleChanged(state == 0)
        }
    }

    /** SSID, Wi-Fi MAC, Wi-Fi configuration state and Wi-Fi list. */
    fun deviceConfigCallback(controller: DeviceController): ConfigWifiCallback = object : ConfigWifiCallback {
        override fun onSsidRead(ssid: String?, state: Int) {
            controller.logMessage("readDeviceSsidCallBack ssid:$ssid state:$state")
            // A read with a non-zero state is logged and dropped. A successful read is forwarded
            // with its state fixed at 0.
            if (state == 0) {
                controller.deviceModeChangeListener?.onSsidRead(ssid, 0)
            }
        }

        override fun onConfigWifiState(state: Int) {
            controller.logMessage("configWifiState state:$state")
            controller.deviceModeChangeListener?.onConfigWifiState(state)
            // The about screen's Wi-Fi OTA check waits for the same state (1: on a network).
            controller.deviceModeChangeListener?.onModeResult(state)
        }

        override fun onConfigState(menu: PPConfigStateMenu?, message: String?) {
            controller.wifiStatusListener?.onConfigState(menu, message)
        }

        override fun onWifiMacRead(wifiMac: String) {
            controller.logMessage("readDeviceWifiMacCallBack wifiMac $wifiMac")
            controller.deviceModeChangeListener?.onWifiMacReceived(wifiMac)
        }

        override fun onWifiList(list: List<PPWifiModel>?) {
            controller.wifiStatusListener?.onWifiList(list)
        }
    }

    /** Light, reset and the device settings read back. */
    fun deviceSettingCallback(controller: DeviceController): DeviceCallback = object : DeviceCallback {
        override fun onLightReviseSuccess() {
            controller.logMessage("monitorLightReviseSuccess")
        }

        override fun onLightReviseFail() {
            controller.logMessage("monitorLightReviseFail")
        }

        override fun onLightRevised(brightness: Int) {
            controller.deviceInfoListener?.onLightRevised(brightness)
        }

        override fun onLightValueChange(light: Int) {
            controller.logMessage("monitorLightValueChange light：$light")
            controller.deviceInfoListener?.onLightValueChanged(light)
        }

        override fun onResetStateSuccess() {
            controller.logMessage("monitorResetStateSuccess")
            controller.deviceModeChangeListener?.onDeviceStateChanged(0)
        }

        override fun onResetStateFail() {
            controller.logMessage("monitorResetStateFail")
            controller.deviceModeChangeListener?.onDeviceStateChanged(1)
        }

        override fun onDeviceReset() {
            controller.deviceInfoListener?.onResetComplete()
        }

        override fun onResetStateReceived() {
            controller.deviceInfoListener?.onResetStateReceived()
        }

        override fun onUserIdsReceived(ids: List<Int>?) {
            controller.deviceInfoListener?.onUserIdsReceived(ids)
        }

        /** The scale's current language. */
        override fun onIntEvent(event: Int) {
            controller.deviceInfoListener?.onCurrentLanguage(event)
        }

        /** The languages the scale offers. */
        override fun onListEvent(event: MutableList<Int>?) {
            controller.deviceInfoListener?.onLanguageList(event)
        }

        /** Result of setting the language. */
        override fun onMonitorEnabled(type: Boolean) {
            if (type) controller.deviceInfoListener?.onSuccess() else controller.deviceInfoListener?.onFailure()
        }
    }

    /** Live measurement; raw samples go to SampleBuffer. */
    fun dataChangeCallback(controller: DeviceController): ScaleDataChangeListener = object : ScaleDataChangeListener {
        override fun onScaleStateChanged(state: PPScaleState?) {
            controller.onScaleDataListener?.onScaleStateChanged(state)
        }

        override fun onDeviceConnected(data: PPBodyBaseModel?, device: PPDeviceModel?) {
            // The device model is dropped; only the data reaches the listener. onDeviceReady does
            // the same.
            controller.onScaleDataListener?.onDeviceConnected(data)
        }

        override fun onRawData(type: Int, rawData: IntArray) {
            // Raw samples bypass the listener and go to the buffer that startDataListening and
            // startDataCollection reset.
            SampleBuffer.append(type, rawData)
        }

        override fun onScanStarted() {
            controller.onScaleDataListener?.onScanStarted()
        }

        override fun onDeviceReady(data: PPBodyBaseModel?, deviceModel: PPDeviceModel?) {
            controller.onScaleDataListener?.onDeviceReady(data)
        }

        override fun onDeviceShutdown() {
            // Shutdown goes to the connection-status listener held by DeviceManager, set by
            // connectDevice or connectByAddress, not to onScaleDataListener.
            DeviceManager.getScaleConnectStatusListener()?.onDeviceShutdown()
        }

        override fun onImpedanceFatting() {
            controller.onScaleDataListener?.onImpedanceFatting()
        }
    }

    /** User sync, confirm and delete outcomes. */
    fun userSyncCallback(controller: DeviceController): SyncUserListener = object : SyncUserListener {
        // The log texts show how events are paired with outcomes. The two legacy events end a user
        // sync, onSyncCancelled and onSyncEnd end a confirm, and the two user events end a delete.
        override fun onSyncCompleteLegacy() {
            controller.logMessage("syncUserInfoSuccess")
            controller.syncUserInfoListener?.onSyncSuccess()
        }

        override fun onSyncEndLegacy() {
            controller.logMessage("syncUserInfoFail")
            controller.syncUserInfoListener?.onSyncFail()
        }

        override fun onSyncCancelled() {
            controller.logMessage("confirmCurrentUserInfoSuccess")
            controller.syncUserInfoListener?.onConfirmCurrentUserInfoSuccess()
        }

        override fun onSyncEnd() {
            controller.logMessage("confirmCurrentUserInfoFail")
            controller.syncUserInfoListener?.onConfirmCurrentUserInfoFail()
        }

        override fun onUserUpdated(user: PPUserModel?) {
            // An event with a null user is dropped, so the delete listener hears nothing for it.
            user ?: return
            controller.logMessage("deleteUserInfoSuccess userID:${user.userID}")
            controller.deleteUserInfoListener?.onDeleteSuccess(user.userID)
        }

        override fun onUserAdded(user: PPUserModel?) {
            user ?: return
            controller.logMessage("deleteUserInfoFail userID:${user.userID}")
            controller.deleteUserInfoListener?.onDeleteFail(user.userID)
        }
    }

    /** Guest records: collected into touristHistory and handed over at the end. */
    fun touristHistoryCallback(controller: DeviceController): HistoryCallback = object : HistoryCallback() {
        override fun monitorHistoryData(data: PPBodyBaseModel, dateStr: String?) {
            controller.logMessage("touristHistoryData weight:${data.getWeightKg()} dateTime:$dateStr")
            // Records are appended in the order the scale sends them. Each is stamped with the
            // scale's date string, parsed with the pattern shown into milliseconds.
            controller.touristHistory.add(
                BodyFatHelper.createDeviceHistoryData(data, DateUtil.stringToLong(dateStr, "yyyy-MM-dd HH:mm:ss"))
            )
        }

        override fun monitorHistoryEnd(data: PPDeviceModel?) {
            controller.logMessage("touristHistoryDataEnd")
            // The whole list is delivered once and is followed by onHistoryEnd. A failure skips
            // the list, and records already collected stay until the next guest sync clears them.
            controller.onHistoryDataListener?.onHistoryData(controller.touristHistory)
            controller.onHistoryDataListener?.onHistoryEnd()
        }

        override fun monitorHistoryFail() {
            controller.logMessage("touristHistoryDataFail")
            controller.onHistoryDataListener?.onHistoryFail()
        }
    }

    /** A user's records: body-fat entries of the member they carry, handed over at the end. */
    fun userHistoryCallback(controller: DeviceController): HistoryCallback = object : HistoryCallback() {
        override fun monitorHistoryData(data: PPBodyBaseModel, dateStr: String?) {
            // A record that carries no user gets an empty member id before the lookup.
            val memberId = data.user?.memberID ?: ""
            controller.logMessage("monitorHistoryData weight:${data.getWeightKg()} dateTime:$dateStr memberID:$memberId")
            val userInfo = UserInfoRepository.getInstance().findByUid(memberId) ?: return
            // When the repository lookup or the body-fat builder gives null, the record is skipped
            // without notice. The phone time passed here is overwritten just below.
            val bodyFat = BodyFatHelper.createBleBodyFat(data, userInfo, System.currentTimeMillis()) ?: return
            // The record keeps the scale's own time.
            bodyFat.timestamp = DateUtil.stringToLong(dateStr, "yyyy-MM-dd HH:mm:ss")
            bodyFat.timeYYMMDD = dateStr
            controller.userHistory.add(bodyFat)
        }

        override fun monitorHistoryEnd(data: PPDeviceModel?) {
            controller.logMessage("monitorHistoryEnd")
            // Unlike the guest path, only onBodyFatData is called; no onHistoryEnd follows.
            controller.onHistoryDataListener?.onBodyFatData(controller.userHistory)
        }

        override fun monitorHistoryFail() {
            // On failure, the collected list is not handed over; it stays until syncUserHistory
            // clears it.
            controller.logMessage("monitorHistoryFail")
            controller.onHistoryDataListener?.onHistoryFail()
        }
    }
}
