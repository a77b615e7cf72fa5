/*
 * Wraps a Korre food scale connection in one object: app calls are logged and forwarded to the
 * peripheral that deviceManager returns, and device replies come back through callback objects
 * that pass them to whichever listener field the latest call stored. Live weight frames reach
 * scaleCallback, which turns them into signed weights and reports them to foodScaleDataListener as
 * process data, locked data or errors. Multi-item writes (user lists, food lists, user deletions)
 * go out one item at a time: the next item is sent only from the previous item's success reply,
 * and the shared currentIndex marks the position. Each forwarding call uses safe calls, so with a
 * null deviceManager or peripheral nothing is sent and no reply arrives.
 */
package unnamed

import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.PPScaleStateMeasureResultType
import com.dornenex.ppbase.vo.PPScaleStateWeightType
import com.dornenex.ppbase.vo.PPUnitType
import com.dornenex.ppbase.vo.PPUserModel
import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.xin.db.bean.DeviceHistoryData
import com.dornenex.xin.db.bean.UserInfo
import com.norveto.ppscale.vo.LFFoodScaleGeneral
import com.norveto.ppscale.vo.PPKorreFoodInfo
import com.norveto.ppscale.vo.PPKorreUserModel

/**
 * KorreScaleManager is responsible for managing the Korre scale device.
 */
object KorreScaleManager {

    /**
     * Nullable although initialised. Every method reaches the device through deviceManager?.…, so
     * setting this to null turns the whole facade into a no-op.
     */
    var deviceManager: KorreDeviceManager? = KorreDeviceManager()

    /**
     * Listener fields are overwritten by the call that starts the matching operation, and device
     * replies are delivered to whatever is stored at that moment. A second caller therefore takes
     * over the replies of an operation that is still running.
     */
    var onSetDeviceModeSwitchListener: DeviceModeSwitchListener? = null
    var deviceInfoListener: DeviceInfoInterface? = null
    var deviceModeChangeListener: DeviceModeChangeInterface? = null
    var foodScaleDataListener: FoodScaleDataListener? = null
    var syncUserInfoListener: SyncUserInfoInterface? = null
    var deleteUserInfoListener: DeleteUserInfoInterface? = null
    var foodHistoryListener: DeviceDataInterface? = null
    var deviceEventListener: DeviceInfoInterface? = null
    /**
     * Copy of the list passed to startSyncUserInfoList. foodUserCallback reads from it to send the
     * next user after each success reply.
     */
    val syncedUserList = mutableListOf<UserInfo>()
    /**
     * Cursor shared by the sequential walks in deleteFoodUserInfoList,
     * startSyncUserInfoList/foodUserCallback and syncFoodInfoList. Each walk resets it to 0 when
     * it starts.
     */
    var currentIndex = 0

    var deviceHistoryList: MutableList<DeviceHistoryData> = ArrayList()
    var foodScaleList: MutableList<LFFoodScaleGeneral> = ArrayList()
    //user body fat list
    var bodyFatList: MutableList<BodyFat> = ArrayList()

    // OTA
    var otaListener: OtaCallback? = null

    /**
     * Adapter for startUserOta. It maps the delegate's OTA events one to one onto otaListener and
     * passes the device's error code through unchanged.
     */
    private val otaCallback = object : OtaStateListener {
        override fun onComplete() {
            otaListener?.onSuccess()
        }
        override fun onError(code: Int) {
            otaListener?.onFailed(code)
        }
        override fun onProgress(progress: Int) {
            otaListener?.onProgress(progress)
        }
        override fun onStart() {
            otaListener?.onStart()
        }
    }

    /**
     * Adapter for startFirmwareUpgrade. onDfuStart and onDeviceConnecting only log or do nothing.
     * The app's onStart fires at onDfuProcessStarting.
     */
    val dfuCallback: DfuCallback = object : DfuCallback {
        override fun onDfuStart() {
            Logger.d("PPBlutoothPeripheralKorreInstance startDFU onDfuStart")
        }
        override fun onDeviceConnecting(address: String) {}
        override fun onDfuProcessStarting() {
            otaListener?.onStart()
        }

        override fun onDfuProgress(percent: Int) {
            otaListener?.onProgress(percent)
        }

        // The error message is dropped, and the app always receives failure code 0 on this path.
        override fun onDfuError(message: String?) {
            otaListener?.onFailed(0)
        }

        override fun onDfuComplete()  {
            otaListener?.onSuccess()
        }
    }


    /**
     * Receives every live frame from the food scale once connectDevice has registered it with
     * deviceManager.
     */
    val scaleCallback: FoodScaleCallback = object : FoodScaleCallback {
        // A device update is reported to the app as a data error, not as a weight.
        override fun onDeviceUpdated(model: PPDeviceModel?) {
            foodScaleDataListener?.onDataError()
        }

        override fun onScaleDataReceived(
            foodScaleGeneral: LFFoodScaleGeneral,
            model: PPDeviceModel?
        ) {

            // The scale state is forwarded before any checks, so the app sees it even for frames
            // that end up as errors.
            foodScaleDataListener?.onFoodScaleState(foodScaleGeneral.getScaleState())

            // 判断是正数还是负数
            val sign = if (foodScaleGeneral.getThanZero() == 1) 1 else -1
            // The magnitude comes from getLfWeightKg and the sign from getThanZero: 1 means
            // positive, and any other value means negative. For example, 12.3 with thanZero 0
            // yields -12.3.
            val actualWeight = foodScaleGeneral.getLfWeightKg() * sign
            // The display string and the unit label are built from the raw frame, independently of
            // the signed numeric value.
            val formattedWeight = DeviceUtils.formatFoodValue(foodScaleGeneral, model)
            val unitStr = DeviceUtils.getUnitLabel(foodScaleGeneral.getUnit())

            // 判断超重
            val weightType = foodScaleGeneral.getScaleState()?.getWeightType()
            // An overweight frame ends processing here with onDataError, so neither lock nor
            // process data is sent. A null scale state gives a null weightType and does not count
            // as overweight.
            if (weightType == PPScaleStateWeightType.PP_SCALE_STATE_WEIGHT_OVERWEIGHT) {
                foodScaleDataListener?.onDataError()
                return
            }

            // 0.01精度
            if (model?.getDeviceAccuracyType() == PPScaleDefine.PPDeviceAccuracyType.PPDeviceAccuracyTypePoint01) {
                // Inside this branch model is non-null, because a null model makes the accuracy
                // comparison above false. This is why model is used without safe calls here. The
                // weight is rounded to one decimal, and a FINISH result is reported as locked
                // data.
                if (foodScaleGeneral.getScaleState()?.getMeasureResultType() == PPScaleStateMeasureResultType.PP_SCALE_STATE_MEASURE_RESULT_FINISH) {
                    foodScaleDataListener?.onLockData(
                        UnitConverter.roundToOneDecimal(actualWeight),
                        formattedWeight,
                        unitStr,
                        foodScaleGeneral.getUnit(),
                        null,
                        model.getDeviceConnectType().getType(),
                        foodScaleGeneral
                    )
                } else {
                    // Any result type other than FINISH, including a null scale state, is reported
                    // as in-progress data.
                    foodScaleDataListener?.onProcessData(
                        UnitConverter.roundToOneDecimal(actualWeight),
                        formattedWeight,
                        unitStr,
                        foodScaleGeneral.getUnit(),
                        model.getDeviceConnectType().getType(),
                        foodScaleGeneral
                    )
                }
            } else {
                // 普通精度
                if (foodScaleGeneral.getScaleState()?.getMeasureResultType() == PPScaleStateMeasureResultType.PP_SCALE_STATE_MEASURE_RESULT_FINISH) {
                    // For other accuracies the signed weight is passed on unrounded.
                    foodScaleDataListener?.onLockData(
                        actualWeight,
                        formattedWeight,
                        unitStr,
                        foodScaleGeneral.getUnit(),
                        null,
                        model?.getDeviceConnectType()?.type?: PPScaleDefine.PPDeviceAccuracyType.PPDeviceAccuracyTypePoint01G.type,
                        foodScaleGeneral
                    )
                } else {
                    // If model or its connect type is null, the connect-type argument falls back
                    // to the type value of PPDeviceAccuracyTypePoint01G. The locked branch above
                    // uses the same fallback.
                    foodScaleDataListener?.onProcessData(
                        actualWeight,
                        formattedWeight,
                        unitStr,
                        foodScaleGeneral.getUnit(),
                        model?.getDeviceConnectType()?.type?: PPScaleDefine.PPDeviceAccuracyType.PPDeviceAccuracyTypePoint01G.type,
                        foodScaleGeneral
                    )
                }
            }
        }

    }

    /**
     * Empty messages are skipped. Every other message is tagged with the runtime class name of
     * this object and "Korre".
     */
    fun logMessage(msg: String) {
        if (msg.isNotEmpty()) {
            Logger.d("${this::class.java.simpleName}:msg:Korre $msg")
        }
    }


    // Start the firmware upgrade process
    fun startFirmwareUpgrade(mac: String?, version: String, firmwareVersion: String, event: OtaCallback?) {
        otaListener = event
        // Only this check on version picks the upgrade route. A version containing "999", such as
        // "1.0.999", calls startDfu with no file, while any other version calls startDfuWithPath
        // with firmwareVersion as the path. Both routes report through dfuCallback.
        if (version.contains("999")){
            deviceManager?.getPeripheral()?.startDfu(mac, dfuCallback)
        }else {
            deviceManager?.getPeripheral()?.startDfuWithPath(mac, firmwareVersion, dfuCallback)
        }
    }

    // Start the user OTA process
    fun startUserOta(event: OtaCallback?) {
        // Replaces any earlier OTA listener. Progress for this route comes through otaCallback,
        // not dfuCallback.
        otaListener = event
        deviceManager?.getPeripheral()?.getFoodDelegate()?.startUserOTA(otaCallback)
    }

    /**
     * Cancel the device operation
     */
    fun cancelDeviceOperation() {
        deviceManager?.getPeripheral()?.getFoodDelegate()?.cancelOperation()
    }

    /**
     * Close the device connection
     */
    fun closeDevice() {
        deviceManager?.disconnect()
    }

    /**
     * Synchronize the logs
     */
    fun syncLog(path: String,deviceLogInterface: DeviceLogCallback) {
        logMessage("syncLog : $path")
        deviceManager?.getPeripheral()?.getFoodDelegate()?.syncLog(path,deviceLogInterface)
    }

    //Reset to zero
    fun resetToZero() {
        logMessage("toZero")
        deviceManager?.getPeripheral()?.clearFoodData()
    }
    /**
     * Synchronize the time
     */
    fun syncTime(callback: (Boolean) -> Unit) {
        logMessage("syncTime")
        // Forwards to checkDeviceState. The callback receives whatever Boolean that call reports.
        deviceManager?.getPeripheral()?.checkDeviceState(callback)
    }


    /**
     * Synchronize the unit
     */
    fun syncUnit(unitType: PPUnitType,resultCallBack: SendStateCallback) {
        logMessage("syncUnit unitType:${unitType}")
        deviceManager?.getPeripheral()?.setUnitType(unitType, resultCallBack)

    }

    /**
     * The data listener, the frame callback and the connection-status listener are all set before
     * connectDevice, so they are in place when the connection starts. Connection state is routed
     * through DeviceManager's shared bleStateListener.
     */
    fun connectDevice(device: PPDeviceModel, callback: FoodScaleDataListener?,listener: ScaleConnectStatusListener?) {
        this.foodScaleDataListener = callback
        deviceManager?.setDevice(device)
        deviceManager?.setFoodScaleCallback(scaleCallback)
        DeviceManager.setOnScaleConnectStatusListener(listener)
        deviceManager?.connectDevice(device, DeviceManager.bleStateListener)

    }

    fun disconnectDevice() {
        deviceManager?.disconnect()
    }

    /**
     * The account is logged by email when no phone number is stored, otherwise by phone. The
     * request identifies the member by accountId as userID and uid as memberID. The listener is
     * stored and also passed straight to the peripheral.
     */
    fun syncUserFoodHistory(userInfo: UserInfo,deviceDataInterface: DeviceDataInterface?) {
        if (userInfo.getPhoneNum().isNullOrEmpty()) {
            logMessage("syncUserFoodHistory email:${userInfo.getEmail()}")
        }else{
            logMessage("syncUserFoodHistory phoneNum:${userInfo.getPhoneNum()}")
        }
        foodHistoryListener = deviceDataInterface
        // Clears the collected body-fat list before a new history request.
        bodyFatList.clear()
        val model = PPKorreUserModel()
        model.setUserID(userInfo.getAccountId())
        model.setMemberID(userInfo.getUid())
        deviceManager?.getPeripheral()?.requestFoodHistory(model, deviceDataInterface)
    }

    /**
     * Deletes the given users one after another through updateFoodUser. Each onUserUpdated reply
     * sends the next user, and with three users the callback gets true after the third reply.
     * Replies go to this local object, not to foodUserCallback.
     */
    fun deleteFoodUserInfoList(userInfos: List<PPKorreUserModel>,callback: (Boolean) -> Unit) {
        currentIndex = 0
        val memberID = userInfos[currentIndex].getMemberID()
        logMessage("deleteFoodUserInfo memberID:${memberID}")
        deviceManager?.getPeripheral()?.updateFoodUser(userInfos[currentIndex], object : SyncUserListener {

            override fun onUserUpdated(model: PPUserModel?) {
                // 依次删除下一个用户，全部完成后回调成功
                if (currentIndex < userInfos.size - 1) {
                    currentIndex++
                    val nextUser = userInfos[currentIndex]
                    logMessage("deleteFoodUserInfo memberID:${nextUser.getMemberID()}")
                    deviceManager?.getPeripheral()?.updateFoodUser(nextUser, this)
                } else {
                    logMessage("deleteFoodUserInfoList success")
                    callback(true)
                }
            }

            // The first onUserAdded reply ends the walk with false, and the remaining users are
            // not sent.
            override fun onUserAdded(model: PPUserModel?) {
                logMessage("deleteFoodUserInfoList fail")
                callback(false)

            }

        })
    }
    /**
     * Start synchronizing user information
     */
    fun startSyncUserInfo(userModel: PPKorreUserModel, listener: SyncUserInfoInterface) {
        Logger.d("startSyncUserInfo 下发给设备的 userModel:${userModel.getUserID()} memberID:${userModel.getMemberID()} targetIntake:${userModel.getTargetIntake()} currentIntake:${userModel.getCurrentIntake()}")
        // Single-user write with its own reply object. The legacy end reply counts as failure and
        // the legacy complete reply counts as success. Neither reply touches currentIndex or
        // syncedUserList.
        deviceManager?.getPeripheral()?.setUserWithInfo(userModel, object : SyncUserListener {
            override fun onSyncEndLegacy() {
                logMessage("syncFoodUserInfo fail")
                listener.onSyncFail()
            }

            override fun onSyncCompleteLegacy() {
                logMessage("syncFoodUserInfo success")
                listener.onSyncSuccess()
            }
        })
    }


    /**
     * Start synchronizing user information list
     */
    fun startSyncUserInfoList(userList: List<UserInfo>,listener: SyncUserInfoInterface) {
        // An empty list stores the listener and resets the cursor, but sends nothing and never
        // calls the listener.
        syncUserInfoListener = listener
        currentIndex = 0
        userList.forEach {
            logMessage("startSyncUserInfo 同步的用户uid：${it.getUid()} userName:${it.getUserName()} index：${it.getIndex()}")
        }
        if (userList.isNotEmpty()) {
            logMessage("startSyncUserInfo userList:${userList}")
            // Snapshot of the list is used by foodUserCallback to continue. Only the first user is
            // sent here, with onStartSyncUserInfo(user, size, 0) reported before the write.
            syncedUserList.clear()
            syncedUserList.addAll(userList)
            val user = userList[currentIndex]
            val model = PPKorreUserModel()
            logMessage("startSyncUserInfo 下发给设备的 userModel:${model.getUserID()} memberID:${model.getMemberID()}")
            syncUserInfoListener?.onStartSyncUserInfo(user, userList.size, currentIndex)
            model.setUserID(user.getAccountId())
            model.setMemberID(user.getUid())
            deviceManager?.getPeripheral()?.setUserWithInfo(model, foodUserCallback())
        }
    }


    /**
     * Delete the user information on the smart scale
     */
    fun deleteFoodUserInfo(userInfo: PPKorreUserModel,listener: DeleteUserInfoInterface) {
        // The reply arrives through foodUserCallback. onUserUpdated reports onDeleteSuccess and
        // onUserAdded reports onDeleteFail, each with the reply's userID or "".
        deleteUserInfoListener = listener
        logMessage("deleteFoodUserInfo userName:${userInfo.getMemberID()}")
        deviceManager?.getPeripheral()?.updateFoodUser(userInfo, foodUserCallback())
    }

    /**
     * Delete all user information on the smart scale
     */
    fun deleteAllFoodUserInfo(accountId: String,listener: DeleteUserInfoInterface) {
        deleteUserInfoListener = listener
        logMessage("deleteAllFoodUserInfo accountId:${accountId}")
        val userModel = PPKorreUserModel()
        userModel.setUserID(accountId)
        userModel.setMemberID("")
        // Sent with startFoodWithUser. As with single deletes, replies reach
        // deleteUserInfoListener through foodUserCallback.
        deviceManager?.getPeripheral()?.startFoodWithUser(userModel, foodUserCallback())
    }

    /**
     * Start food measurement mode
     */
     fun startMeasurement() {
         // The SDK settings state is switched on before the measuring command is sent.
         ScaleSdkSettings.switchState(true)
         deviceManager?.getPeripheral()?.getFoodDelegate()?.startMeasuring()
     }

    fun setDeviceStatus(modeType: Int, modeChangeInterface: DeviceModeChangeInterface) {
        deviceModeChangeListener = modeChangeInterface
        // Mode and bind-state replies come back through deviceSettingCallback to
        // deviceModeChangeListener.
        deviceManager?.getPeripheral()?.getFoodDelegate()?.startModeMeasure(1, modeType, deviceSettingCallback())
    }

    /**
     * 关闭设备模式
     */
    fun enterDeviceMode(modeChangeInterface: DeviceModeChangeInterface) {
        deviceModeChangeListener = modeChangeInterface
        // Uses the same command and reply path as setDeviceStatus, with first argument 2 and mode
        // 0.
        deviceManager?.getPeripheral()?.getFoodDelegate()?.startModeMeasure(2, 0, deviceSettingCallback())
    }


    /**
     * 重置设备
     */
    fun resetDevice(modeChangeInterface: DeviceModeChangeInterface) {
        // The listener is stored, but deviceResetCallback never calls it. Reset success and
        // failure are only logged, and completion goes to deviceInfoListener.onResetComplete.
        deviceModeChangeListener = modeChangeInterface
        logMessage("resetDevice")
        deviceManager?.getPeripheral()?.getFoodDelegate()?.resetDevice(deviceResetCallback())
    }


    /**
     * 读取设备电池信息
     */
    fun readDeviceBattery(listener: DeviceInfoInterface) {
        deviceInfoListener = listener
        logMessage("readDeviceBattery")
        // The level arrives as onPowerRead in deviceSettingCallback and is passed on as
        // onBatteryLevel.
        deviceManager?.getPeripheral()?.getFoodDelegate()?.readDeviceBattery(deviceSettingCallback())
    }

    /**
     * 反注册读取设备电池信息
     */
    fun unregisterReadDeviceBattery() {
        // Once this is cleared, later battery, info and reset-complete replies are dropped by the
        // safe calls on deviceInfoListener.
        deviceInfoListener = null
        logMessage("unRegisterReadDeviceBattery")
    }


    /**
     * 停止称重
     */
    fun stopMeasurement() {
        deviceManager?.getPeripheral()?.getFoodDelegate()?.stopMeasure()

    }
    /**
     * 设置用户信息
     */
    fun confirmCurrentFoodUser(
        userModel: PPKorreUserModel, syncUserInfoInterface: SyncUserInfoInterface
    ) {
        // Confirmation replies use foodUserCallback. onSyncCancelled reports
        // onConfirmCurrentUserInfoSuccess and onSyncEnd reports onConfirmCurrentUserInfoFail.
        syncUserInfoListener = syncUserInfoInterface
        logMessage("confirmCurrentFoodUser userName:${userModel.getMemberID()} ${userModel.getTargetIntake()} ${userModel.getCurrentIntake()} ")
        deviceManager?.getPeripheral()?.updateUserInfo(userModel, foodUserCallback())
    }

    /**
     * 读取设备信息
     */
    fun readDeviceInfo(listener: DeviceInfoInterface) {
        logMessage("readDeviceInfo")
        deviceInfoListener = listener
        // A null device in the reply is dropped without notice. A non-null device is converted
        // with DeviceUtils.toDevice before it reaches the listener.
        deviceManager?.getPeripheral()?.getFoodDelegate()?.readDeviceInfo(deviceSettingCallback())
    }


    fun syncFoodInfo(foodInfo: PPKorreFoodInfo?, callback: FoodInfoCallback?) {
        Logger.d("syncFoodInfo 下发给设备的 foodInfo:${foodInfo?.toString()}")
        // A null food info fails at once through the callback, and nothing is sent.
        if (foodInfo == null) {
            callback?.onSyncFail()
            return
        }
        deviceManager?.getPeripheral()?.startFoodInfoMeasure(foodInfo, callback)
    }

    /**
     * Sends the list one food at a time. Each success reply sends the next item, and the caller's
     * onSyncSuccess fires only after the last one. With three items there are three writes and
     * then one success.
     */
    fun syncFoodInfoList(foodInfoList: List<PPKorreFoodInfo?>?, callback: FoodInfoCallback?) {
        currentIndex = 0
        foodInfoList?. forEach {
            logMessage("syncFoodInfo 同步的食物：${it?.getFoodNo()} foodRemoteId:${it?.getFoodRemoteId()}")
        }

        // A null or empty list returns without calling the callback.
        if (foodInfoList.isNullOrEmpty())
            return

        val foodInfo = foodInfoList[currentIndex]
        Logger.d("syncFoodInfo 下发给设备的 foodInfo:${foodInfo}")
        // A null entry, whether first or later, stops the walk with onSyncFail. Entries after it
        // are not sent.
        if (foodInfo == null) {
            callback?.onSyncFail()
            return
        }
        deviceManager?.getPeripheral()?.startFoodInfoMeasure(foodInfo, object :FoodInfoCallback{
            // Any device failure is passed through and ends the walk, because nothing further is
            // sent.
            override fun onSyncFail() {
                callback?.onSyncFail()
            }
            override fun onSyncSuccess() {
                // Advances the shared cursor. The same anonymous callback, this, is reused for
                // each following write.
                currentIndex++
                if (currentIndex < (foodInfoList.size)) {
                    val foodInfo = foodInfoList[currentIndex]
                    if (foodInfo == null) {
                        callback?.onSyncFail()
                        return
                    }
                    Logger.d("syncFoodInfo 下发给设备的 foodInfo:${foodInfo}")
                    // 继续同步下一个食物信息
                    deviceManager?.getPeripheral()?.startFoodInfoMeasure(foodInfo, this)
                }else{
                    callback?.onSyncSuccess()
                }
            }
        })
    }

    /**
     * This and the next few setters are pure pass-throughs to the peripheral. Each does nothing
     * when deviceManager or its peripheral is null.
     */
    fun setFoodSyncCallback(callback: FoodInfoCallback?) {
        deviceManager?.getPeripheral()?.startFoodMeasure(callback)
    }

    fun setResultCallback(callback: SendStateCallback? = null) {
        deviceManager?.getPeripheral()?.startFoodManager(callback)
    }

    fun setScaleSettingCallback(callback: UserListCallback?) {
        deviceManager?.getPeripheral()?.finishFoodSetting(callback)
    }

    /**
     * Set the result callback for the measurement
     */
    fun setMeasureResultCallback(callback: SendStateCallback? = null) {
        deviceManager?.getPeripheral()?.endFoodManager(callback)
    }

    fun requestFoodInfo(id: Int, callback: FoodInfoCallback?) {
        // The id is passed as the index argument of startFoodWithIndex.
        deviceManager?.getPeripheral()?.startFoodWithIndex(id, callback)
    }

    fun syncFoodNutrient(foodInfo: PPKorreFoodInfo?, callback: FoodInfoCallback?) {
        Logger.d("syncFoodNutrient 下发给设备的 foodInfo:${foodInfo?.toString()}")
        // A null food info fails at once, and nothing is sent. Otherwise the nutrient data goes
        // out through stopFoodInfoMeasure.
        if (foodInfo == null) {
            callback?.onSyncFail()
            return
        }
        deviceManager?.getPeripheral()?.stopFoodInfoMeasure(foodInfo, callback)
    }

    fun cancelFoodInfoSync(callback: FoodInfoCallback?) {
        deviceManager?.getPeripheral()?.stopFoodMeasure(callback)
    }

    /**
     * This overload without arguments shares its name with resetDevice(modeChangeInterface) but
     * calls saveCurrentFood and takes no listener.
     */
    fun resetDevice() {
        deviceManager?.getPeripheral()?.saveCurrentFood()
    }

    fun clearAllDeviceCallbacks() {
        logMessage("clearAllDeviceCallBack")
        // Forwards to the peripheral's clearAllCallbacks. The listener fields in this object are
        // left as they are.
        deviceManager?.getPeripheral()?.clearAllCallbacks()
    }

    /**
     * Clears every user on the scale (binding with no account on the server). The Korre clear-all
     * frame is not in the tree: the SDK stand-in clears the scale's users.
     */
    fun clearAllUser(listener: ClearDataInterface) {
        logMessage("clearAllUser")
        // Runs only when a food delegate exists. With no delegate the listener is never called.
        deviceManager?.getPeripheral()?.getFoodDelegate()?.let { TorreSdkStandIn.clearUsers(it, listener) }
    }

    fun setClearDataInterface(syncUserInfoInterface: ClearDataInterface) {
        deviceManager?.getPeripheral()?.getFoodDelegate()?.setConnectCallback(syncUserInfoInterface)
    }
    fun removeClearDataInterface(syncUserInfoInterface: ClearDataInterface) {
        // The argument is ignored: whatever ClearDataInterface is registered gets replaced with
        // null.
        deviceManager?.getPeripheral()?.getFoodDelegate()?.setConnectCallback(null)
    }

    fun syncMemberFoodHistory(user: PPKorreUserModel, listener: (List<LFFoodScaleGeneral>) -> Unit) {
        logMessage("syncMemberFoodHistory ${user.getMemberID()}")
        // The shared foodScaleList is emptied and then refilled by this request. Null records are
        // skipped.
        foodScaleList.clear()
        deviceManager?.getPeripheral()?.syncFoodHistory(user, object : DeviceDataInterface {

            override fun monitorHistoryData(foodScaleData: LFFoodScaleGeneral?, time: String?) {
                logMessage("syncMemberFoodHistory monitorHistoryData foodWeight:${foodScaleData?.getLfWeightKg()} unit:${foodScaleData?.getUnit()} dateTime:${time}")
                foodScaleData?.let { foodScaleList.add(it) }
            }
            override fun monitorHistoryEnd(model: PPDeviceModel?) {
                logMessage("syncMemberFoodHistory monitorHistoryEnd")
                // The listener gets foodScaleList itself rather than a copy, so the next call's
                // clear() also empties the list the listener holds.
                listener(foodScaleList)
            }

            override fun monitorHistoryFail() {
                logMessage("syncMemberFoodHistory monitorHistoryFail")
                // A failed sync reports an empty list, so the listener cannot tell a failure from
                // a history with no records.
                listener(emptyList())
            }
        })
    }

    /**
     * Replies of the user writes (KorreFoodScaleProtocol frame 10): a user of the list is on the
     * scale (the next one follows, the end reports success), the current user is confirmed, a
     * user is deleted.
     */
    private fun foodUserCallback(): SyncUserListener = object : SyncUserListener {
        // Each call creates a new object, but every instance reads the shared syncedUserList,
        // currentIndex and listener fields. The reply method that fires decides which listener is
        // told. With two users, the first success sends user 1 and reports onStartSyncUserInfo(u1,
        // 2, 1). The second success, at index 1 = size-1, reports onSyncSuccess and then
        // onEndSyncUserInfo.
        override fun onSyncCompleteLegacy() {
            logMessage("syncFoodUserInfo success currentIndex:$currentIndex")
            if (currentIndex < syncedUserList.size - 1) {
                currentIndex++
                val user = syncedUserList[currentIndex]
                syncUserInfoListener?.onStartSyncUserInfo(user, syncedUserList.size, currentIndex)
                val model = PPKorreUserModel()
                model.setUserID(user.getAccountId())
                model.setMemberID(user.getUid())
                deviceManager?.getPeripheral()?.setUserWithInfo(model, this)
            } else {
                syncUserInfoListener?.onSyncSuccess()
                syncUserInfoListener?.onEndSyncUserInfo()
            }
        }

        // A failed write ends the list walk here. The remaining users are not sent.
        override fun onSyncEndLegacy() {
            logMessage("syncFoodUserInfo fail")
            syncUserInfoListener?.onSyncFail()
        }

        override fun onSyncCancelled() {
            logMessage("confirmCurrentUserInfoSuccess")
            syncUserInfoListener?.onConfirmCurrentUserInfoSuccess()
        }

        override fun onSyncEnd() {
            logMessage("confirmCurrentUserInfoFail")
            syncUserInfoListener?.onConfirmCurrentUserInfoFail()
        }

        override fun onUserUpdated(model: PPUserModel?) {
            // The reply's userID, or "" when it is missing, identifies the deleted user to the
            // listener.
            logMessage("deleteUserInfoSuccess memberID:${model?.memberID}")
            deleteUserInfoListener?.onDeleteSuccess(model?.userID ?: "")
        }

        override fun onUserAdded(model: PPUserModel?) {
            logMessage("deleteUserInfoFail memberID:${model?.memberID}")
            deleteUserInfoListener?.onDeleteFail(model?.userID ?: "")
        }
    }

    /** Mode, device-info and battery replies for the listeners of this facade. */
    private fun deviceSettingCallback(): ColorModeCallback = object : ColorModeCallback {
        // Mode and bind replies go to deviceModeChangeListener, while device-info and power
        // replies go to deviceInfoListener. Whichever listener the latest call stored receives
        // them.
        override fun onModeChanged(code: Int, state: Int, unit: PPUnitType?) {
            deviceModeChangeListener?.onModeChanged(code, state, unit)
        }

        override fun onBindState(type: Int, state: Int) {
            logMessage("bindStateCallBack type $type state $state")
            deviceModeChangeListener?.onBindState(type, state)
        }

        override fun onDeviceInfoRead(device: PPDeviceModel?) {
            logMessage("readDeviceInfoComplete $device")
            if (device != null) {
                deviceInfoListener?.onDeviceInfo(DeviceUtils.toDevice(device))
            }
        }

        override fun onPowerRead(power: Int) {
            logMessage("readDevicePower power:$power")
            deviceInfoListener?.onBatteryLevel(power)
        }
    }

    /** Reset replies for the listeners of this facade. */
    private fun deviceResetCallback(): DeviceCallback = object : DeviceCallback {
        // Reset success and failure are only logged. No listener hears about them.
        override fun onResetStateSuccess() {
            logMessage("monitorResetStateSuccess")
        }

        override fun onResetStateFail() {
            logMessage("monitorResetStateFail")
        }

        override fun onDeviceReset() {
            deviceInfoListener?.onResetComplete()
        }
    }

    fun isDeviceConnected(): Boolean {
        // Reports false when no deviceManager is set.
        return deviceManager?.isConnected() ?: false
    }
}
