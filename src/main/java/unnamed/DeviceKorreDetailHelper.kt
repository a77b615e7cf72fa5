/*
 * Extension functions on DeviceKorreDetailActivity that run the setup steps after a food scale
 * connects, each step starting the next from its callback. The chain runs from checkBindStateKorre
 * through syncTime, readPower, getFoodNumberList, getDeviceMemberList and getUserListKorre to
 * checkIsHasCurrentUser, then updateCurrentUserInfoToDevice and confirmCurrentFoodUser. It ends
 * either in syncMemberFoodHistory, which opens the H5 measure page, or in handleVersionUpgrade.
 * Most failure branches jump straight to handleVersionUpgrade(false, false). Results are shared
 * through static fields on DeviceDetailFoodScaleBaseActivity (currentDevice, isZhiLingFinish,
 * foodNumberList, deviceUserList) and through FoodScaleMeasureH5Activity.foodWeightListH5.
 */
package unnamed

import org.greenrobot.eventbus.EventBus

import android.view.View
import com.dornenex.device.ui.manager.DeviceDetailBaseActivity
import com.dornenex.device.ui.manager.detail.FoodScaleMeasureH5Activity
import com.dornenex.device.ui.manager.foodscale.DeviceDetailFoodScaleBaseActivity
import com.dornenex.device.ui.manager.foodscale.checkDeviceDfu
import com.dornenex.device.ui.manager.foodscale.checkDeviceOta
import com.dornenex.device.ui.manager.foodscale.handleNoDeviceUserPermission
import com.dornenex.device.ui.manager.foodscale.updateEatKcalAndToNext
import com.dornenex.device.ui.manager.foodscale.korre.DeviceKorreDetailActivity
import com.dornenex.device.ui.manager.foodscale.normal.SingleWeightData
import com.dornenex.mvpbase.api.MemberVo
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.ppbase.util.Logger
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.toolsutils.vo.CommonMessageEvent
import com.dornenex.xin.db.bean.Device
import com.norveto.ppscale.vo.PPKorreFoodInfo
import com.norveto.ppscale.vo.PPKorreUserModel
import com.norveto.ppscale.vo.PPScaleSendState
import java.util.UUID

/**
 * Looks up the logged-in user by AppPreferences.uid and checks that the user is among the server
 * members. If so, it reuses the device user with the same memberID or builds a new one, then
 * pushes it to the scale. If the user is null, user?.uid is null, so only members with a null uid
 * would match.
 */
fun DeviceKorreDetailActivity.checkIsHasCurrentUser(
    memberList: MutableList<MemberVo>?,
    deviceUserList: MutableList<PPKorreUserModel>
) {
    Logger.i("DeviceKorreDetailActivity checkIsHasCurrentUser callback")
    val user = UserInfoRepository.instance.findByUid(AppPreferences.uid)
    val isHas = memberList?.firstOrNull { it.uid == user?.uid }
    if (isHas != null) {
        Logger.d("${TAG} 云端有当前用户，开始检测是否在设备端存在")
        // This is a var because it is replaced by a new model when the scale has no entry for this
        // member.
        var sameUser = deviceUserList.firstOrNull { it.memberID == user?.uid }
        if (sameUser == null) {
            LogUtils.logWithAppTag("${TAG} 设备端没有当前用户，开始添加当前用户到设备端")
            // The new model sets only userID and memberID, falling back to empty strings when the
            // user is null. Every other field keeps the model's defaults.
            sameUser = PPKorreUserModel().apply {
                userID = user?.accountId ?: ""
                memberID = user?.uid ?: ""
            }
        } else {
            LogUtils.logWithAppTag("${TAG} 设备端有当前用户，开始更新当前用户信息")
        }
        // The push to the device runs inside the lambda, so it happens only if
        // updateEatKcalAndToNext invokes its continuation.
        updateEatKcalAndToNext(sameUser) {
            updateCurrentUserInfoToDevice(sameUser)
        }
    } else {
        LogUtils.logWithAppTag("${TAG}  服务端没有当前用户，")
        // User sync is skipped entirely. Both flags are false, so the version check takes the DFU
        // branch.
        handleVersionUpgrade(false, false)
    }
}

/**
 * Sets isZhiLingFinish before the asynchronous read, copies four revision fields from the reply
 * onto the shared currentDevice, and posts "action_device_connected". OTA is chosen only when both
 * flags are true. For example, (true, false) or (false, false) goes to checkDeviceDfu. Every call
 * in this file passes (false, false).
 */
fun DeviceKorreDetailActivity.handleVersionUpgrade(isHasWifi: Boolean, finishWifi: Boolean) {
    Logger.d("DeviceKorreDetailActivity handleVersionUpgrade isHasWifi = $isHasWifi, finishWifi = $finishWifi")
    DeviceDetailFoodScaleBaseActivity.isZhiLingFinish = true

    KorreScaleManager.readDeviceInfo(object : DeviceInfoInterface {
        override fun onDeviceInfo(deviceInfo: Device?) {
            // A null deviceInfo overwrites these fields with null. A null currentDevice stores
            // nothing, but the event below is still posted.
            DeviceDetailFoodScaleBaseActivity.currentDevice?.hardwareRevision = deviceInfo?.hardwareRevision
            DeviceDetailFoodScaleBaseActivity.currentDevice?.firmwareRevision = deviceInfo?.firmwareRevision
            DeviceDetailFoodScaleBaseActivity.currentDevice?.softwareRevision = deviceInfo?.softwareRevision
            DeviceDetailFoodScaleBaseActivity.currentDevice?.modelNumber = deviceInfo?.modelNumber
             // 设备连接成功
            EventBus.getDefault().post(CommonMessageEvent("action_device_connected"))
            LogUtils.logWithAppTag(
                "DeviceKorreDetailActivity handleVersionUpgrade mCurrentDevice = hardwareRevision:${DeviceDetailFoodScaleBaseActivity.currentDevice?.hardwareRevision} firmwareRevision: ${DeviceDetailFoodScaleBaseActivity.currentDevice?.firmwareRevision} softwareRevision: ${DeviceDetailFoodScaleBaseActivity.currentDevice?.softwareRevision} modelNumber: ${DeviceDetailFoodScaleBaseActivity.currentDevice?.modelNumber}"
            )
            if(isHasWifi && finishWifi){
                checkDeviceOta()
            }else{
                 // 检查设备是否需要升级
                checkDeviceDfu()
            }
        }
    })
}

/**
 * Converts foodDetailData with toKorreFoodInfo(254) and sends the result to the scale. The
 * callbacks only log the food name.
 */
fun DeviceKorreDetailActivity.syncCurrentFoodInfoToScale() {
    if (foodDetailData != null) {
        // A local is kept so the callback objects below can read the converted value for their log
        // lines.
        var  mSyncCurrentFoodInfoToScale : PPKorreFoodInfo? = null
        foodDetailData?.let {
            mSyncCurrentFoodInfoToScale = it.toKorreFoodInfo(254)
        }
        LogUtils.logWithAppTag("DeviceKorreDetailActivity mSyncCurrentFoodInfoToScale: ${mSyncCurrentFoodInfoToScale?.foodName}")
        KorreScaleManager.syncFoodNutrient(mSyncCurrentFoodInfoToScale, object : FoodInfoCallback {
            override fun  onSyncSuccess() {
                LogUtils.logWithAppTag("DeviceKorreDetailActivity syncFoodNutrientSuccess: ${mSyncCurrentFoodInfoToScale?.foodName}")
            }
            override fun onSyncCompleted(){
                LogUtils.logWithAppTag("DeviceKorreDetailActivity syncFoodNutrientSuccess: ${mSyncCurrentFoodInfoToScale?.foodName}")
            }
        })
    }
}
/**
 * Resets the device only when the shared connected flag is set and DeviceUtils reports the current
 * protocol type as Korre. Otherwise it does nothing.
 */
fun DeviceKorreDetailActivity.checkProtocolType() {
    if (DeviceDetailFoodScaleBaseActivity.mCurrentFoodDeviceIsConnect && DeviceUtils.isKorreProtocol(DeviceDetailFoodScaleBaseActivity.currentDevice?.deviceProtocolType)) {
        KorreScaleManager.resetDevice()
    }
}
fun DeviceKorreDetailActivity.exitCurrentFoodInfoToScale(foodInfo: PPKorreFoodInfo?) { // 退出页面同步一次食物信息
    Logger.i("DeviceKorreDetailActivity exitCurrentFoodInfoToScale")
    // A null foodInfo sends nothing. Both callbacks ignore the outcome, so the caller gets no
    // result signal.
    foodInfo?.let {
        KorreScaleManager.syncFoodNutrient(foodInfo, object : FoodInfoCallback {
            override fun onSyncSuccess() {

            }
            override fun onSyncCompleted() {

            }
        })
    }
}

/**
 * Reads the battery level, shows it in the status text, writes it to memory and the database, then
 * continues to getFoodNumberList.
 */
fun DeviceKorreDetailActivity.readPower() {
    Logger.i("DeviceKorreDetailActivity readPower")
    KorreScaleManager.readDeviceBattery( object : DeviceInfoInterface{
        override fun onBatteryLevel(power: Int) {
            // The battery listener is unregistered as soon as the first reading arrives, before
            // the status text, the database and the next step are handled.
            KorreScaleManager.unregisterReadDeviceBattery()
            Logger.i("DeviceKorreDetailActivity readPower power:$power")
            DeviceDetailFoodScaleBaseActivity.currentDevice?.let {
                it.devicePower = power
            }
            // A positive level shows both translated labels and a percentage, e.g. power 80 gives
            // the first label, "丨", the second label and "80%". Zero or negative shows only the
            // first label.
            if (power > 0) {
                mFoodScaleConnectStatusSTV?.text = "${AppPreferences.translate("YI")}丨${AppPreferences.translate("DIAN_LIANG")}$power%"
            } else {
                mFoodScaleConnectStatusSTV?.text = AppPreferences.translate("YI")
            }
            // 更新数据库
            DeviceDetailFoodScaleBaseActivity.currentDevice?.let {
                // The stored row is fetched by MAC and saved separately from the in-memory
                // currentDevice. If no row exists, only the in-memory object holds the new level.
                val deviceItem = DeviceRepository.instance.getDeviceByMac(it.deviceMac)
                deviceItem?.let {deviceItem->
                    deviceItem.devicePower = power
                    DeviceRepository.instance.saveDevice(deviceItem)
                }
            }
            // The chain continues even when currentDevice is null.
            getFoodNumberList()
        }
    })
}

/**
 * Fetches the scale's food list into the shared foodNumberList, using an empty list when the reply
 * is null, then moves on to the server member list.
 */
fun DeviceKorreDetailActivity.getFoodNumberList() {
    Logger.i("DeviceKorreDetailActivity getFoodNumberList")
    KorreScaleManager.cancelFoodInfoSync(object : FoodInfoCallback {
        override fun onFoodInfoReceived(foodInfoList: MutableList<PPKorreFoodInfo>?) {
            Logger.i("DeviceKorreDetailActivity getFoodNumberList infos size = ${foodInfoList?.size}")
            DeviceDetailFoodScaleBaseActivity.foodNumberList = foodInfoList ?: arrayListOf()
            this@getFoodNumberList.getDeviceMemberList()
        }
    })
}

fun DeviceKorreDetailActivity.getDeviceMemberList() {
    Logger.i("DeviceKorreDetailActivity  getDeviceMemberList")
    // Each of the three observer callbacks below dismisses this indicator.
    LoadingHelper.showWithTimeout(3000L) { }
    // With no current device, an empty MAC string is sent.
    getDeviceApi().getBorreDeviceMemberList(DeviceDetailFoodScaleBaseActivity.currentDevice?.deviceMac ?: "")
        .subscribe(
            object : NetDataObserverImpl<MutableList<MemberVo>>() {
                override fun onResponse(list: MutableList<MemberVo>?, apiCode: Int) {
                    Logger.d("DeviceKorreDetailActivity getDeviceMemberList 请求成功，t大小=${list?.size}")
                    LoadingHelper.dismiss()
                    getUserListKorre(list)
                }

                // A network error skips user reconciliation and goes straight to the version
                // check.
                override fun onError(error: Throwable) {
                    LoadingHelper.dismiss()
                    handleVersionUpgrade(false, false)
                }

                override fun onFailure(message: String?) {
                    LoadingHelper.dismiss()
                     // 检查设备是否需要升级
                    handleVersionUpgrade(false, false)
                }
            }
        )
}

/**
 * Reconciles the scale's user list against the server members. An empty or null server list only
 * sets isZhiLingFinish and stops, with no user sync and no version check. Otherwise, device users
 * whose memberID matches a server uid are kept, and the rest are queued for deletion. For example,
 * device users A and B with server member A keep A and delete B.
 */
fun DeviceKorreDetailActivity.getUserListKorre(memberList: MutableList<MemberVo>?) {
    Logger.d("$TAG  getUserListKorre")
    if (memberList.isNullOrEmpty()) {
        Logger.d("$TAG  getUserListKorre 服务器用户列表为空")
           // 隐藏设备连接中文案按钮
        DeviceDetailFoodScaleBaseActivity.isZhiLingFinish = true

    } else {
        KorreScaleManager.setScaleSettingCallback(object : UserListCallback {
            override fun onUserListLoaded(deviceUserList: MutableList<PPKorreUserModel>?) {
                Logger.d("$TAG  getUserListKorre 获取设备用户列表成功，userList大小=${deviceUserList?.size} ")
                val deleteUserList = mutableListOf<PPKorreUserModel>()
                val fillterUserList = mutableListOf<PPKorreUserModel>()
                // A null device list leaves both lists empty. The shared deviceUserList is then
                // cleared, and the code goes straight to checkIsHasCurrentUser.
                deviceUserList?.let { userList ->
                    for (user in userList) {
                        Logger.d("$TAG  getUserListKorre userID = ${user.userID} memberID = ${user.memberID}")
                        val isHas = memberList.firstOrNull { member -> user.memberID == member.uid }
                        if (isHas == null) {
                            // 服务器没有当前用户，删除设备端的用户
                            val deleteUser = PPKorreUserModel()
                            deleteUser.userID = user.userID
                            deleteUser.memberID = user.memberID
                            deleteUserList.add(deleteUser)
                        } else {
                            fillterUserList.add(user)
                        }
                    }
                }
                // The shared list holds only users the server also knows, and it is stored before
                // any deletion is attempted.
                DeviceDetailFoodScaleBaseActivity.deviceUserList = fillterUserList
                if (deleteUserList.isNotEmpty()) {
                    Logger.d("$TAG  getUserListKorre 有需要删除的用户，删除用户数量=${deleteUserList.size}")
                    // The deletion result is only logged. Both branches continue with the same
                    // kept list.
                    KorreScaleManager.deleteFoodUserInfoList(
                        deleteUserList
                    ) { isSuccess ->
                        Logger.d("$TAG  getUserListKorre 删除用户结果 isSuccess=$isSuccess")
                        if (isSuccess) {
                            checkIsHasCurrentUser(memberList, fillterUserList)
                        } else {
                            checkIsHasCurrentUser(memberList, fillterUserList)
                        }
                    }
                } else {
                    Logger.d("$TAG  getUserListKorre 没有需要删除的用户，直接检查当前用户")
                    checkIsHasCurrentUser(memberList, fillterUserList)
                }
            }

            // If reading the device users fails, user sync is skipped for the version check.
            override fun onUserListFailed() {
                Logger.e("$TAG  getUserListKorre 获取设备用户列表失败")
                handleVersionUpgrade(false, false)
            }
        })
    }
}

/**
 * Sends a function command through DeviceManager and continues to readPower for any send state,
 * including null. A failed send therefore does not stop the chain.
 */
fun DeviceKorreDetailActivity.syncTime() {
    Logger.i("DeviceKorreDetailActivity syncTime")
    DeviceManager.sendFunctionCommand(object : SendStateCallback {
        override fun onSendState(sendState: PPScaleSendState?) {
            Logger.i("DeviceKorreDetailActivity syncTime onResult sendState = $sendState")
            readPower()
        }
    })
}

/**
 * Entry to the setup chain. Only deviceType 2 is handled, and any other type ends the chain here.
 * A mode of 0 clears the stored user-list MD5 for DeviceDetailBaseActivity.device's MAC, fetches
 * the app config and shows a translated message. Any other mode continues to syncTime.
 */
fun DeviceKorreDetailActivity.checkBindStateKorre() {
    Logger.d("$TAG checkBindStateKorre")
    KorreScaleManager.enterDeviceMode(object : DeviceModeChangeInterface {
        override fun onBindState(deviceType: Int, deviceMode: Int) {
            if (deviceType == 2) {
                if (deviceMode.toInt() == 0) {
                     // 被设备重置
                    Logger.d("$TAG checkBindState bindStateCallBack 设备未绑定 被恢复出厂设置")
                    DeviceHelper.fetchAppConfig { }
                    val message =
                        AppPreferences.translate("SHE_BEI_YI_HUI_FU_CHU_CHANG")
                    AppPreferences.setUserListMd5("",
                        DeviceDetailBaseActivity.device?.deviceMac
                    )
                    handleNoDeviceUserPermission("", message)
                } else {
                    Logger.d("$TAG checkBindState bindStateCallBack 设备已绑定")
                    syncTime()
                }
            }
        }
    })
}

/**
 * Asks the scale for the member's food history. A null or empty reply goes to the version check.
 * Otherwise, each record in KorreScaleManager.foodScaleList (not the callback value) becomes a
 * SingleWeightData appended to the shared H5 list. The code then shows the newest entry, marks
 * setup finished, posts the connected event and opens the food-select H5 page.
 */
fun DeviceKorreDetailActivity.syncMemberFoodHistory(user: PPKorreUserModel) {
    Logger.i("DeviceKorreDetailActivity syncMemberFoodHistory")
    KorreScaleManager.syncMemberFoodHistory(user) {
        if (it.isNullOrEmpty()) {
            handleVersionUpgrade(false, false)
        } else {
            val foodList = KorreScaleManager.foodScaleList
            for (temp in foodList) {
                // thanZero is set on the record itself before formatting, so the list entries are
                // modified in place.
                temp.thanZero = 1
                val showWeight = DeviceUtils.formatFoodValue(temp, DeviceManager.getDeviceModel())
                val unit = temp.unit
                val unitStr = DeviceUtils.getUnitLabel(unit)
                // Each entry gets a fresh random UUID, so records sent again are added as new
                // entries rather than merged.
                val id = UUID.randomUUID().toString()
                val userId = AppPreferences.uid
                val measureDate = temp.timeStamp
                val originWeight = temp.lfWeightKg
                val data = SingleWeightData(
                    originWeight,
                    unitStr,
                    showWeight,
                    id,
                    measureDate,
                    userId,
                    DeviceDetailFoodScaleBaseActivity.currentDevice?.deviceMac ?: "",
                    DeviceDetailFoodScaleBaseActivity.currentDevice?.deviceType ?: 0,
                    DeviceDetailFoodScaleBaseActivity.currentDevice?.deviceAccuracyType ?: 0,
                    temp.foodInfo.foodRemoteId
                )
                // The shared list is appended to, not cleared, so entries from earlier calls
                // remain.
                FoodScaleMeasureH5Activity.foodWeightListH5.add(data)
            }
            // This check runs on the whole shared list. It can pass even when foodScaleList was
            // empty, if earlier entries are still there.
            if (FoodScaleMeasureH5Activity.foodWeightListH5.isNotEmpty()) {
                mHasNewDataSpv?.visibility = View.VISIBLE
                // The last element is the most recently appended record. For example, a
                // measureWeight of "12.5" with unit "g" shows "12.5g".
                val data =
                    FoodScaleMeasureH5Activity.foodWeightListH5[FoodScaleMeasureH5Activity.foodWeightListH5.size - 1]
                mMeasureWeightDataSB?.setRightText(data.measureWeight + data.measureUnit)
            }
            // This branch never reaches handleVersionUpgrade, so it sets the flag and posts the
            // connected event itself.
            DeviceDetailFoodScaleBaseActivity.isZhiLingFinish = true
            EventBus.getDefault().post(CommonMessageEvent("action_device_connected"))
            FoodScaleMeasureH5Activity.startWithUrl(this@syncMemberFoodHistory, H5UrlBuilder.getFoodSelectUrl())
        }
    }
}


/**
 * Pushes the user model to the scale. Success and failure both continue to confirmCurrentFoodUser,
 * so a failed push does not stop the chain.
 */
fun DeviceKorreDetailActivity.updateCurrentUserInfoToDevice(user: PPKorreUserModel) {
    Logger.i("DeviceKorreDetailActivity updateCurrentUserInfoToDevice memberID:${user.memberID} currentIntake:${user.currentIntake} targetIntake:${user.targetIntake}")
    KorreScaleManager.startSyncUserInfo(
        user,
        object : SyncUserInfoInterface {
            override fun onSyncSuccess() {
                LogUtils.logWithAppTag("${TAG}  设备端同步当前用户信息结束")
                confirmCurrentFoodUser(user)
            }

            override fun onSyncFail() {
                LogUtils.logWithAppTag( "$TAG  设备端同步当前用户信息失败")
                confirmCurrentFoodUser(user)
            }
        }
    )
}
/**
 * Confirms the user on the scale. Both outcomes branch the same way: with mIsHasSaveWeightButton
 * set, the code goes to the version check; otherwise it syncs the member's history and opens the
 * H5 page.
 */
fun DeviceKorreDetailActivity.confirmCurrentFoodUser(user: PPKorreUserModel) {
       Logger.i("$TAG  confirmCurrentFoodUser")
    KorreScaleManager.confirmCurrentFoodUser(user,object : SyncUserInfoInterface {
        override fun onConfirmCurrentUserInfoSuccess() {
            LogUtils.logWithAppTag("设备端确认当前用户信息成功")
            if (mIsHasSaveWeightButton) {
                handleVersionUpgrade(false, false)
            } else {
                syncMemberFoodHistory(user)
            }
        }
        override fun onConfirmCurrentUserInfoFail() {
            LogUtils.logWithAppTag(  "设备端确认当前用户信息失败")
            if (mIsHasSaveWeightButton) {
                handleVersionUpgrade(false, false)
            } else {
                syncMemberFoodHistory(user)
            }
        }
    })
}
