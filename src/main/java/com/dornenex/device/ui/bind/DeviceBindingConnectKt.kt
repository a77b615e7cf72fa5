/*
 * Extension functions on DeviceBindingConnectActivity carry a scale through binding: they read
 * which accounts the server or the device holds, delete or clear device users, sync local users to
 * the device, read device info, bind the device to the server, register members, then switch the
 * device mode and sync its time before onDeviceBindSuccess. Two parallel chains exist, one through
 * DeviceController and one through DeviceSdkFacade (the Borre variants). Steps are chained by
 * callbacks, so a step normally starts only from the callback of the one before it. State is
 * shared through activity fields such as deleteNum, torreUserManagerMethod and maxMemberCount, and
 * through the static sync user list of BorreDeviceBindingSelectPIndexActivity.
 * prepareBindingMembers fills that list, the addMemberList functions read it, and
 * setBindStateBorre clears it.
 */
package com.dornenex.device.ui.bind

import unnamed.getDeviceApi
import android.content.Intent

import com.dornenex.device.ui.common.DeviceAccountManagerActivity
import com.dornenex.mvpbase.api.AddMemberDeviceVo
import com.dornenex.mvpbase.api.DeviceAccountVo
import com.dornenex.mvpbase.api.MemberVo
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.PPUserModel
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.db.bean.UserInfo
import com.norveto.ppscale.vo.PPScaleSendState

import unnamed.AppPreferences
import unnamed.ClearDataInterface
import unnamed.DeleteUserInfoInterface
import unnamed.DeviceConfigRepository
import unnamed.DeviceController
import unnamed.IceScaleManager
import unnamed.DeviceInfoInterface
import unnamed.DeviceModeChangeInterface
import unnamed.DeviceSdkFacade
import unnamed.DeviceUtils
import unnamed.ForreScaleHelper
import unnamed.NetworkChecker
import unnamed.SendStateCallback
import unnamed.SyncUserInfoInterface
import unnamed.SyncUserListener
import unnamed.UserInfoRepository

/**
 * Registers the members of the current device MAC on the server. When torreUserManagerMethod is 1
 * they come from the shared sync list with their assigned slot; otherwise they are all local users
 * of the account, each with indexNum 0. All three outcomes (error, response, failure) call
 * setBindState, so binding goes on even when registration fails. Nothing happens when the MAC is
 * null or empty.
 */
fun DeviceBindingConnectActivity.addMemberList2() {
    Logger.d("$TAG addMemberList")
    DeviceBindingConnectActivity.deviceInfo?.deviceMac?.let { deviceMac ->
        if (deviceMac.isNotEmpty()) {
            val memberList = ArrayList<MemberVo>()
            if (torreUserManagerMethod == 1) {
                // prepareBindingMembers fills this list and gives each user a device index, so
                // indexNum carries that slot to the server.
                val syncUserList = BorreDeviceBindingSelectPIndexActivity.getSyncUserList()
                val memberListItems = syncUserList.map {
                    MemberVo(
                        accountId = AppPreferences.instance.accountId,
                        age = it.age,
                        height = it.height.toInt(),
                        indexNum = it.index,
                        sex = it.sex,
                        uid = it.uid,
                        userHeadImage = "0",
                        userName = it.userName,
                        userType = it.userType
                    )
                }
                memberList.addAll(memberListItems)
            } else {
                // A null result leaves memberList empty, and the server call below is still made
                // with the empty list.
                val findSortedUserList = UserInfoRepository.instance.findSortedUsersByAccountId(AppPreferences.instance.accountId)
                findSortedUserList?.let {
                    val memberListItems = it.map {
                        MemberVo(
                            accountId = AppPreferences.instance.accountId,
                            age = it.age,
                            height = it.height.toInt(),
                            indexNum = 0,
                            sex = it.sex,
                            uid = it.uid,
                            userHeadImage = "0",
                            userName = it.userName,
                            userType = it.userType
                        )
                    }
                    memberList.addAll(memberListItems)
                }
            }
            Logger.d("$TAG addMemberList memberList = $memberList")
            // The MAC is read again from the static deviceInfo rather than taken from the
            // deviceMac captured by let above.
            val addMemberDeviceVo = AddMemberDeviceVo(DeviceBindingConnectActivity.deviceInfo?.deviceMac!!, memberList)
            val addMemberList = getDeviceApi().addMemberList(addMemberDeviceVo)
            addMemberList.subscribe(object : NetDataObserverImpl<Any>() {
                override fun onError(error: Throwable) {
                    Logger.d("$TAG addMemberList onError error = $error")
                    setBindState()
                }
                override fun onResponse(t: Any?, code: Int) {
                    Logger.d("$TAG addMemberList onResponse t = $t")
                    setBindState()
                }
                override fun onFailure(error: String?) {
                    Logger.d("$TAG addMemberList onFailure error = $error")
                    setBindState()
                }
            })
        }
    }
}


/**
 * Like addMemberList2, but it always takes the shared sync list with its indexes and continues
 * with setBindStateBorre on every outcome.
 */
fun DeviceBindingConnectActivity.addMemberListBorre() {
    Logger.d("$TAG addMemberListBorre")
    DeviceBindingConnectActivity.deviceInfo?.deviceMac?.let { deviceMac ->
        if (deviceMac.isNotEmpty()) {
            val memberList = ArrayList<MemberVo>()
            val syncUserList = BorreDeviceBindingSelectPIndexActivity.getSyncUserList()
            val memberListItems = syncUserList.map {
                MemberVo(
                    accountId = AppPreferences.instance.accountId,
                    age = it.age,
                    height = it.height.toInt(),
                    indexNum = it.index,
                    sex = it.sex,
                    uid = it.uid,
                    userHeadImage = "0",
                    userName = it.userName,
                    userType = it.userType
                )
            }
            memberList.addAll(memberListItems)
            Logger.d("$TAG addMemberListBorre memberList = $memberList")
            val addMemberDeviceVo = AddMemberDeviceVo(DeviceBindingConnectActivity.deviceInfo?.deviceMac!!, memberList)
            val addMemberList = getDeviceApi().addMemberList(addMemberDeviceVo)
            addMemberList.subscribe(object : NetDataObserverImpl<Any>() {
                override fun onError(error: Throwable) {
                    Logger.d("$TAG addMemberListBorre onError error = $error")
                    setBindStateBorre()
                }
                override fun onResponse(t: Any?, code: Int) {
                    Logger.d("$TAG addMemberListBorre onResponse t = $t")
                    setBindStateBorre()
                }
                override fun onFailure(error: String?) {
                    Logger.d("$TAG addMemberListBorre onFailure error = $error")
                    setBindStateBorre()
                }
            })
        }
    }
}

/**
 * Only bind state callbacks of type 2 are handled. State 0 clears all users through
 * unBindAllUserDevice, and any other state goes on to fetch the device accounts.
 * observeBindStateBorre does the same through DeviceSdkFacade.
 */
fun DeviceBindingConnectActivity.observeBindState() {

    DeviceController.startDefaultMeasure(object : DeviceModeChangeInterface {
        override fun onBindState(type: Int, state: Int) {
            if (type == 2) {
                if (state == 0) {
                    unBindAllUserDevice()
                } else {
                    Logger.d("$TAG checkBindState bindStateCallBack 设备已绑定")
                    handleGetDeviceAccount()
                }
            }
        }
    })
}

fun DeviceBindingConnectActivity.observeBindStateBorre() {
    DeviceSdkFacade.instance.startDeviceModeChange(object : DeviceModeChangeInterface {
        override fun onBindState(type: Int, state: Int) {
            if (type == 2) {
                if (state == 0) {
                    unBindAllUserDevice()
                } else {
                    Logger.d("$TAG checkBindState bindStateCallBack 设备已绑定")
                    handleGetDeviceAccount()
                }
            }
        }
    })
}

/**
 * 删除设备历史数据后，把设备绑定到服务器
 */
fun DeviceBindingConnectActivity.deleteDeviceHistoryData() {
    // bindDeviceToServer runs whatever send state arrives, including null, so a failed history
    // delete does not stop binding.
    IceScaleManager.deleteHistoryData(object : SendStateCallback {
        override fun onSendState(sendState: PPScaleSendState?) {
            Logger.d("deleteDeviceHistoryData : $sendState")
            bindDeviceToServer()
        }
    })
}

/**
 * 按设备 MAC 获取设备账户
 */
fun DeviceBindingConnectActivity.handleGetDeviceAccount() {
    Logger.d("$TAG handleGetDeviceAccount")
    // Only a non-null, non-empty MAC leads to the account lookup; otherwise the flow stops
    // silently.
    DeviceBindingConnectActivity.deviceInfo?.deviceMac?.let { mac ->
        if (mac.isNotEmpty()) {
            getDeviceAccountList(DeviceBindingConnectActivity.deviceInfo!!.deviceMac)
        }
    }
}
/**
 * The boolean named userListMd5 holds whether the device's setting id and protocol type allow
 * unlimited users. If they do, the current user, found by uid, is synced through the
 * unlimited-user path of the matching facade. Otherwise the server is asked for the members or
 * accounts of this MAC, and the result is routed by device family. If the current user is not
 * stored locally, the function returns without any callback.
 */
fun DeviceBindingConnectActivity.getDeviceAccountList(deviceMac: String) {
    // 一：获取服务器的设备的管理用户列表
    var userListMd5 = DeviceConfigRepository.instance.isUnlimitedSupported(
        DeviceBindingConnectActivity.deviceInfo?.deviceSettingId,
        DeviceBindingConnectActivity.deviceInfo?.deviceProtocolType?.type
    )
    if (userListMd5) {
        if (isBorre()) {
            val info = UserInfoRepository.instance.findByUid(AppPreferences.instance.uid) ?: return
            DeviceSdkFacade.instance.startSyncUnlimitedUser(info, createSyncUserInfoCallback())
        } else if (isTorre()) {
            val info = UserInfoRepository.instance.findByUid(AppPreferences.instance.uid) ?: return
            DeviceController.syncUnlimitedUsers(info, createSyncUserInfoCallback())
        } else {
            // The device allows unlimited users but is neither Borre nor Torre: this case is only
            // logged, and no further step starts.
            LogUtils.instance.logWithAppTag("该设备配置错误，它不支持无限用户")
        }
    } else {
        // Without internet a toast is shown and the binding chain stops here.
        val isInternetAvailable = NetworkChecker.instance.isInternetAvailable(this)
        if (isInternetAvailable) {
            if (isBorre()) {
                getDeviceApi().getBorreDeviceMemberList(deviceMac).subscribe(object : NetDataObserverImpl<List<MemberVo>>() {
                    override fun onResponse(t: List<MemberVo>?, code: Int) {
                        // The result is used only if isBorre still holds when the response
                        // arrives; otherwise a toast is shown.
                        if (isBorre()) {
                            handleCloudUserList(t)
                        } else {
                            toast(AppPreferences.instance.translate("WANG_LUO_YI_CHANG"))
                        }
                    }
                })
            } else {
                getDeviceApi().getUserDeviceByAdmin(deviceMac).subscribe(object : NetDataObserverImpl<List<DeviceAccountVo>>() {
                    override fun onResponse(t: List<DeviceAccountVo>?, code: Int) {
                        if (isTorre()) {
                            handleUserListTorre(t)
                        } else if (isKorre()) {
                            getUserList(t?.toMutableList())
                        } else {
                            // A missing protocol type falls back to 0 before the Dorre check.
                            val deviceProtocolType = DeviceBindingConnectActivity.deviceInfo?.deviceProtocolType?.type ?: 0
                            if (DeviceUtils.isDorreProtocol(deviceProtocolType)) {
                                checkDorreUsers(t)
                            } else {
                                toast(AppPreferences.instance.translate("WANG_LUO_YI_CHANG"))
                            }
                        }
                    }
                })
            }
        } else {
            toast(AppPreferences.instance.translate("WANG_LUO_YI_CHANG"))
        }
    }
}

/**
 * With a non-empty server list, it waits for the device to report its user ids. Ids missing from
 * the server accounts are removed one by one through deleteUnknownUsers; if there are none, it
 * goes straight to prepareBindingMembers. With a null or empty list it waits for a clear result
 * instead: success cancels pending requests and prepares members from the empty list, while
 * failure shows a toast and ends the flow.
 */
fun DeviceBindingConnectActivity.handleUserListTorre(accountVoList: List<DeviceAccountVo>?) {
    Logger.d("$TAG  getUserListTorre")
    // 处理返回结果
    // 1. 删除服务器上不存在的账户
    // 2. 通过对比服务器的账户和设备的账户进行同步
    if (!accountVoList.isNullOrEmpty()) {
        DeviceController.setUserInfoListener(object : SyncUserListener {
            override fun onUserIdsDeleted(userIds: List<String>?) {
                Logger.d("$TAG  getUserList userIds:$userIds")
                if (userIds.isNullOrEmpty()) {
                    prepareBindingMembers(accountVoList)
                } else {
                    // Example: server accounts [A, B] and device ids [A, C] give mutableList [C],
                    // so only C is removed.
                    val accountIds = accountVoList.map {
                        it.accountId
                    }
                    val mutableList = mutableListOf<String?>()
                    userIds.forEach { id ->
                        if (!accountIds.contains(id)) {
                            mutableList.add(id)
                        }
                    }

                    if (mutableList.isNotEmpty()) {
                        Logger.d("$TAG  getUserList 删除自己的用户")
                        // deleteNum is the cursor that deleteUnknownUsers walks with, so it must
                        // be reset before the first call.
                        deleteNum = 0
                        deleteUnknownUsers(mutableList, accountVoList)
                    } else {
                        prepareBindingMembers(accountVoList)
                    }
                }
            }
        })
    } else {
        DeviceController.setConnectCallback(object : ClearDataInterface {
            override fun onClearSuccess() {
                DeviceController.cancelPendingRequests()
                prepareBindingMembers(accountVoList)
            }
            override fun onClearFail() {
                Logger.d("$TAG  getUserList syncUser 清楚所有用户失败")
                toast(AppPreferences.instance.translate("SHI_BAI"))
            }
        })
    }
}

/**
 * Walks the unknown ids recursively, using the activity field deleteNum as the cursor. Each step
 * builds a PPUserModel for the id at the cursor and hands it to DeviceController.addUser.
 * onUserUpdated advances the cursor and recurses, and onUserAdded moves on to
 * prepareBindingMembers at once. Example: two ids that are both updated raise deleteNum to 2, and
 * 2 >= 2 leads to prepareBindingMembers. An empty or null list leads there directly.
 */
fun DeviceBindingConnectActivity.deleteUnknownUsers(
    unknownUserIdList: MutableList<String?>?,
    t: List<DeviceAccountVo>
) {
    if (unknownUserIdList.isNullOrEmpty() || deleteNum >= unknownUserIdList.size) {
        prepareBindingMembers(t)
    } else {
        val model = PPUserModel.Builder()
            .setUserID(unknownUserIdList[deleteNum]!!)
            .build()
        DeviceController.addUser(model, object: SyncUserListener {
            override fun onUserAdded(userModel: PPUserModel?) {
                prepareBindingMembers(t)
            }

            override fun onUserUpdated(userModel: PPUserModel?) {
                deleteNum++
                deleteUnknownUsers(unknownUserIdList, t)
            }
        })
    }
}

/**
 * 根据设备账户列表准备要同步到设备的用户
 * 账户数量达到上限时先跳转让用户选择，否则直接删除并同步用户
 */
fun DeviceBindingConnectActivity.prepareBindingMembers(accountVoList: List<DeviceAccountVo>?) {
    // 1.清除设备上所有用户，查询本地用户同步到设备上，最多只存固定个数
    if (accountVoList.isNullOrEmpty()) {

        // Runs once DeviceController reports a clear. It takes up to maxMemberCount local users in
        // repository order. With method 1 it numbers them 1..n in that order and stores them as
        // the shared sync list, which addMemberList2 and addMemberListBorre read later.
        val stateInterface: ClearDataInterface = object : ClearDataInterface {
            override fun onClearSuccess() {
                DeviceController.cancelPendingRequests()
                val userList = ArrayList<UserInfo>()
                val findSortedUserList = UserInfoRepository.instance
                    .findSortedUsersByAccountId(AppPreferences.instance.accountId, maxMemberCount)
                findSortedUserList?.let {
                    userList.addAll(it)
                }
                if (torreUserManagerMethod == 1) {
                    // Example: maxMemberCount 8 and three users give the indexes 1, 2, 3.
                    // indexList[index] stays in range as long as the capped query returns no more
                    // than maxMemberCount users.
                    val indexList = (1..maxMemberCount).toList()
                    userList.forEachIndexed { index, userInfo ->
                        userInfo.index = indexList[index]
                    }
                    BorreDeviceBindingSelectPIndexActivity.getSyncUserList().clear()
                    BorreDeviceBindingSelectPIndexActivity.getSyncUserList().addAll(userList)

                }
                deleteThenSyncUsers(userList)
            }

            override fun onClearFail() {
                Logger.d("$TAG  getUserList syncUser 清楚所有用户失败")
                toast(AppPreferences.instance.translate("SHI_BAI"))
            }

        }

        // The steps above run only when DeviceController delivers a result to this callback.
        DeviceController.setConnectCallback(stateInterface)
    } else {
        // 3.让自己需要绑定的账号不能大于设备支持的绑定数量
        if (torreUserManagerMethod == 1) {
            // Counts the slots already taken by all accounts. Example: index lists [1, 2] and [3]
            // with maxMemberCount 3 give 3 >= 3, so the user must pick slots on the selection
            // screen. Only the result code REQUEST_CODE_BORRE_DEVICE_BINDING syncs the list picked
            // there; any other code ends the flow.
            var currentSize = 0
            accountVoList.forEach {
                currentSize += it.usedIndexList?.size ?: 0
            }
            if (currentSize >= maxMemberCount) { // 超过了最大的账户数量
                isAllCleanBorreDevice = false
                startActivityForResult(BorreDeviceBindingSelectPIndexActivity::class.java,
                    object : BaseActivity.ActivityResultCallback {
                        override fun onActivityResult(requestCode: Int, data: Intent?) {
                            if (requestCode == BaseActivity.Companion.ResultCode.REQUEST_CODE_BORRE_DEVICE_BINDING.code) { // 返回成功
                                val userList = arrayListOf<UserInfo>()
                                userList.addAll(BorreDeviceBindingSelectPIndexActivity.getSyncUserList())
                                // 删除同步用户
                                deleteThenSyncUsers(userList)
                            }
                        }
                    })
                // Returning here keeps the default sync below from running while the picker screen
                // is open.
                return
            }
        }

        // Method 0 compares the number of accounts with torreMaxUserCount, not with
        // maxMemberCount. At or above that limit, it opens the account manager with the MAC and a
        // jump type. Before leaving, it sets isStopCountDownTime and detaches the countdown
        // listener. After the replace result code, up to maxMemberCount local users are read again
        // and synced.
        if (torreUserManagerMethod == 0) {
            // 1.直接判断，如果小于最大的size就去删除同步没有的
            if (accountVoList.size >= torreMaxUserCount) {// 超过了最大的账户数量
                val intent = Intent(
                    this,
                    DeviceAccountManagerActivity::class.java
                )
                intent.putExtra("deviceMacKey", DeviceBindingConnectActivity.deviceInfo!!.deviceMac)
                intent.putExtra("jumType", BaseActivity.Companion.JumType.DeviceAccountManagerActivityBinding.value)
                isStopCountDownTime = true
                mCountDownTimeCV?.setOnCountdownViewListener(null)
                startActivityForResult(intent, object : BaseActivity.ActivityResultCallback {
                    override fun onActivityResult(requestCode: Int, data: Intent?) {
                        if (requestCode == BaseActivity.Companion.ResultCode.REQUEST_CODE_REPLACE_DEVICE_ACCOUNT.code) { // 返回成功
                            val userList = arrayListOf<UserInfo>()
                            val findSortedUserList = UserInfoRepository.instance
                                .findSortedUsersByAccountId(AppPreferences.instance.accountId, maxMemberCount)
                            findSortedUserList?.let {
                                userList.addAll(it)
                            }
                            // 删除同步用户
                            deleteThenSyncUsers(userList)
                        }
                    }
                })
                return
            }
        }

        val userList = ArrayList<UserInfo>()
        var findSortedUserList  : List<UserInfo>? = null

        // Free slots are those in 1..maxMemberCount used by no account. Example: maxMemberCount 4
        // and used [1, 3] give available [2, 4], and the query then asks for at most 2 users, who
        // get 2 and 4 in that order. Capping the query at availableList.size keeps
        // availableList[index] in range.
        if (torreUserManagerMethod == 1) { // 取出已占用的index，然后循环判断，得到可用的index
            val indexList = (1..maxMemberCount).toList()
            val map = accountVoList.mapNotNull { it.usedIndexList }
            val used = map.flatten()
            val availableList = mutableListOf<Int>()
            indexList.forEach {
                if (!used.contains(it)) {
                    availableList.add(it)
                }
            }

            findSortedUserList = UserInfoRepository.instance
                .findSortedUsersByAccountId(AppPreferences.instance.accountId, availableList.size)

            findSortedUserList?.forEachIndexed { index, userInfo ->
                userInfo.index = availableList[index]
            }
            // The shared list is replaced so that addMemberList sends the same slot assignment
            // that is synced here.
            findSortedUserList?.let {
                BorreDeviceBindingSelectPIndexActivity.getSyncUserList().clear()
                BorreDeviceBindingSelectPIndexActivity.getSyncUserList().addAll(it)
            }

        } else {
            // Other methods assign no slots and take up to maxMemberCount users.
            findSortedUserList = UserInfoRepository.instance
                .findSortedUsersByAccountId(AppPreferences.instance.accountId, maxMemberCount)
        }

        findSortedUserList?.let {
            userList.addAll(it)
        }

        // 删除同步用户
        deleteThenSyncUsers(userList)
    }
}

/**
 * true syncs all local users of the account directly. false first deletes the account's users on
 * the device, then syncs all of them whether or not the delete succeeded.
 */
fun DeviceBindingConnectActivity.startSyncUserInfo(isAllCleanUser: Boolean) {
    Logger.d("$TAG startSyncUserInfo isAllCleanUser=$isAllCleanUser")
    // 判断清除的用户是全部还是不全部
    if (isAllCleanUser) {
        updateAllUserInfo()
    } else {
        // 删除指定用户
        DeviceController.deleteUserInfo(AppPreferences.instance.accountId, object : DeleteUserInfoInterface {
            override fun onDeleteSuccess(accountId: String) {
                Logger.d("$TAG"+"startSyncUserInfoTorre onDeleteUserInfoSuccess")
                updateAllUserInfo()
            }

            override fun onDeleteFail(accountId: String) {
                Logger.d("$TAG"+"startSyncUserInfoTorre onDeleteUserInfoFail")
                // 删除指定用户失败，继续同步
                updateAllUserInfo()
            }
        })
    }
}

/**
 * The given list is synced after the device delete of the current account, on success and on
 * failure alike.
 */
fun DeviceBindingConnectActivity.deleteThenSyncUsers(userList: List<UserInfo>) {
    // 删除指定用户
    DeviceController.deleteUserInfo(AppPreferences.instance.accountId, object : DeleteUserInfoInterface {
        override fun onDeleteSuccess(accountId: String) {
            Logger.d("$TAG"+"startSyncUserInfoTorre onDeleteUserInfoSuccess")
            updateUserInfoList(userList)
        }

        override fun onDeleteFail(accountId: String) {
            Logger.d("$TAG"+"startSyncUserInfoTorre onDeleteUserInfoFail")
            // 删除指定用户失败，继续同步
            updateUserInfoList(userList)
        }
    })
}

/**
 * 创建默认同步用户信息回调
 */
fun DeviceBindingConnectActivity.createSyncUserInfoCallback(): SyncUserInfoInterface {
    // Shared by every sync path. Progress is shown in mWifiSettingTipsTV, and both success and
    // failure continue to readDeviceInfo, so a failed sync does not stop binding. current and
    // total are not used.
    return object : SyncUserInfoInterface {
        override fun onStartSyncUserInfo(userInfo: UserInfo?, current: Int, total: Int) {
            Logger.d("$TAG onStartSyncUserInfo userInfo = $userInfo ")
            mWifiSettingTipsTV?.text = "${AppPreferences.instance.translate("ZHENG_ZAI_TONG_BU")} ${userInfo?.userName}"
        }

        override fun onSyncSuccess() {
            Logger.d("$TAG onEndSyncUserInfo")
            mWifiSettingTipsTV?.text = AppPreferences.instance.translate("CHENG_GONG")
            readDeviceInfo()
        }

        override fun onSyncFail() {
            Logger.d("$TAG onSyncUserInfoFail")
            readDeviceInfo()
        }

        override fun onSyncingUserInfo() {
            Logger.d("$TAG onStartSyncUserInfoCallBack")
            mWifiSettingTipsTV?.text = "${AppPreferences.instance.translate("ZHENG_ZAI_TONG_BU")}"
        }
    }
}


/**
 * Stores the reported device through updateDevice, then binds it to the server. dev may be null
 * and is passed on as is. The Borre and Pp variants below follow the same two steps.
 */
fun DeviceBindingConnectActivity.readDeviceInfo() {
    DeviceController.readDeviceInfo(object : DeviceInfoInterface {
        override fun onDeviceInfo(dev: Device?) {
            Logger.d("$TAG  readDeviceInfo onDeviceInfo")
            updateDevice(dev)
            bindDeviceToServer()
        }
    })
}

fun DeviceBindingConnectActivity.readDeviceInfoBorre() {
    Logger.d("$TAG  readDeviceInfoBorre")
    // Here only the listener is set, and the chain continues when the facade delivers device info
    // to it.
    DeviceSdkFacade.instance.setDeviceInfoInterface(object : DeviceInfoInterface {
        override fun onDeviceInfo(dev: Device?) {
            Logger.d("$TAG  readDeviceInfoBorre onDeviceInfo")
            updateDevice(dev)
            bindDeviceToServer()
        }
    })
}

fun DeviceBindingConnectActivity.readDeviceInfoPp() {
    ForreScaleHelper.instance.readDeviceInfo(object : DeviceInfoInterface{
        override fun onDeviceInfo(dev: Device?) {
            updateDevice(dev)
            bindDeviceToServer()
        }
    })
}

/**
 * Switches the device to mode 1. Only the pair type 1, state 0 moves on to syncTime; any other
 * callback leaves the chain where it is.
 */
fun DeviceBindingConnectActivity.setBindState() {
    DeviceController.startModeMeasure(1, object : DeviceModeChangeInterface {

        override fun onBindState(type: Int, state: Int) {
            if (type == 1 && state == 0) {
                Logger.d("$TAG setBindState bindStateCallBack 设置成功")
                syncTime()
            }
        }
    })
}

fun DeviceBindingConnectActivity.setBindStateBorre() {
    // The shared list is emptied first, because addMemberListBorre has already sent its content.
    BorreDeviceBindingSelectPIndexActivity.getSyncUserList().clear()
    DeviceSdkFacade.instance.setDeviceModeChangeForMode(1, object : DeviceModeChangeInterface {

        override fun onBindState(type: Int, state: Int) {
            if (type == 1 && state == 0) {
                Logger.d("$TAG setBindStateBorre bindStateCallBack 设置成功")
                syncTimeBorre()
            }
        }
    })
}

/**
 * Whatever state the time sync with offset 0 reports, it computes a hash of the local user list
 * and stores it under the device MAC, then reports the bind as successful. syncTimeBorre does the
 * same through DeviceSdkFacade.
 */
fun DeviceBindingConnectActivity.syncTime() {
    DeviceController.syncTimeOffset(0, object : SendStateCallback {
        override fun onSendState(sendState: PPScaleSendState?) {
            Logger.d("$TAG syncTime syncTime24")
            val userListMd5 = UserInfoRepository.instance.computeUserListMd5()
            Logger.d("$TAG syncTime syncTime24 userListMd5 $userListMd5")
            AppPreferences.instance.setUserListMd5(userListMd5, DeviceBindingConnectActivity.deviceInfo?.deviceMac)
            onDeviceBindSuccess()
        }
    })
}

fun DeviceBindingConnectActivity.syncTimeBorre() {
    DeviceSdkFacade.instance.syncTimeWithIndex(0, object : SendStateCallback{
        override fun onSendState(sendState: PPScaleSendState?) {
            Logger.d("$TAG syncTimeBorre syncTime24")
            val userListMd5 = UserInfoRepository.instance.computeUserListMd5()
            Logger.d("$TAG syncTimeBorre syncTime24 userListMd5 $userListMd5")
            AppPreferences.instance.setUserListMd5(userListMd5, DeviceBindingConnectActivity.deviceInfo?.deviceMac)
            onDeviceBindSuccess()
        }
    })
}

/**
 * Takes every local user of the account, without the maxMemberCount cap, and resets
 * deviceHeaderIndex to 0 before syncing. A null list is passed on as is.
 */
private fun DeviceBindingConnectActivity.updateAllUserInfo() {
    Logger.d("$TAG updateAllUserInfo")
    val userInfos = UserInfoRepository.instance.findSortedUsersByAccountId(AppPreferences.instance.accountId)
    userInfos?.forEach {
        it.deviceHeaderIndex = 0
    }
    DeviceController.startSyncUserInfo(userInfos, createSyncUserInfoCallback())
}

/**
 * Sets deviceHeaderIndex to 0 on the objects passed in. These can be the same objects held in the
 * shared sync list.
 */
private fun DeviceBindingConnectActivity.updateUserInfoList(list: List<UserInfo>) {
    list.forEach {
        it.deviceHeaderIndex = 0
    }
    DeviceController.startSyncUserInfo(list, createSyncUserInfoCallback())
}
