/*
 * Reconciles the users stored on a connected scale with the cloud member list, then pushes this
 * account's local users into free slot indexes. Cloud members arrive at handleCloudUserList. With
 * no members, the scale data is cleared and local users are sent to slots 1..maxMemberCount.
 * Otherwise, device users may first be walked one at a time before assignSlotsToUsers picks free
 * slots. Each step runs inside the callback of the previous DeviceSdkFacade call, so the chain is
 * sequential and ends in readDeviceInfoBorre or the slot-selection screen; the activity's
 * deleteNum is the shared cursor for the one-by-one pass.
 */
package com.dornenex.device.ui.bind

import com.dornenex.mvpbase.api.MemberVo
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.PPUserModel
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.xin.db.bean.UserInfo
import unnamed.AppPreferences
import unnamed.ClearDataInterface
import unnamed.DeleteUserInfoInterface
import unnamed.DeviceSdkFacade
import unnamed.DeviceUtils
import unnamed.SyncUserInfoInterface
import unnamed.SyncUserListener
import unnamed.UserInfoRepository

internal fun DeviceBindingConnectActivity.checkAndDeleteRedundantUsers(memberList: List<MemberVo>) {
    Logger.d("$TAG  checkDeviceUserAndDeleteBorre 检测是否有要删除的用户")

    // Everything below runs from this listener's callback once the device reports its users, not
    // when this function returns.
    DeviceSdkFacade.setUserInfoInterface(object : SyncUserListener {
        override fun onUsersSynced(userList: List<PPUserModel>?) {
            if (userList.isNullOrEmpty()) {
                Logger.d("$TAG checkDeviceUserAndDeleteBorre 秤端用户是空的")
                assignSlotsToUsers(memberList)
                return
            }

            userList.forEach {
                Logger.d("$TAG getUserListByUserModelSuccess 设备端存在的用户 userID:${it.userID}, memberID:${it.memberID}")
            }

            // Keeps device users whose memberID matches no cloud member uid; device memberIDs [A,
            // B] with cloud uids [A] leave [B].
            val specialUsers = userList.filter { pp ->
                memberList.none { member -> member.uid == pp.memberID }
            }

            if (specialUsers.isNotEmpty()) {
                Logger.d("$TAG checkDeviceUserAndDeleteBorre 有${specialUsers.size}个用户需要删除")
                // deleteNum is the cursor that deleteUsersOneByOne reads, so it is reset before
                // the first call; otherwise a previous run's count would skip entries.
                deleteNum = 0
                deleteUsersOneByOne(specialUsers.toMutableList(), memberList)
            } else {
                Logger.d("$TAG checkDeviceUserAndDeleteBorre 秤端用户与云端匹配，无需删除")
                assignSlotsToUsers(memberList)
            }
        }
    })
}

// ===================== 删除用户 =====================
internal fun DeviceBindingConnectActivity.deleteUsersOneByOne(userList: List<PPUserModel?>?, memberList: List<MemberVo>) {
    // The pass ends once the cursor reaches the list size, and an empty or null list goes straight
    // to slot assignment.
    if (userList.isNullOrEmpty() || deleteNum >= userList.size) {
        assignSlotsToUsers(memberList)
        return
    }

    val ppUserModel = userList[deleteNum]
    if (ppUserModel != null) {
        Logger.d("$TAG deleteUsersBorre 删除 userID:${ppUserModel.userID}, memberID:${ppUserModel.memberID}")
        DeviceSdkFacade.syncUser(ppUserModel, object : SyncUserListener {
            override fun onUserUpdated(user: PPUserModel?) {
                // Only onUserUpdated advances the cursor and recurses, so each entry is sent after
                // the previous entry's callback arrives.
                deleteNum += 1
                deleteUsersOneByOne(userList, memberList)
            }

            override fun onUserAdded(user: PPUserModel?) {
                // onUserAdded ends the pass early and leaves the remaining entries untouched.
                assignSlotsToUsers(memberList)
            }
        })
    } else {
        // A null entry ends the pass rather than being skipped.
        assignSlotsToUsers(memberList)
    }
}

// ===================== 发送当前账号用户 =====================
internal fun DeviceBindingConnectActivity.directSendCurrentAccountUsers() {
    Logger.d("$TAG  directSendCurrentAccountUserToScale 直接发送当前账号可下发用户")

    val allPIndexes = (1..maxMemberCount).toList()
    val syncUserList = UserInfoRepository.getInstance().findSortedUsersByAccountId(
        AppPreferences.accountId,
        maxMemberCount
    )

    // Slots are given out in list order, so with maxMemberCount 4 and three users they get 1, 2
    // and 3. The i check keeps allPIndexes from being read past its end.
    syncUserList?.forEachIndexed { i, user -> if (i < maxMemberCount) user.index = allPIndexes[i] }

    if (syncUserList.isNullOrEmpty()) {
        readDeviceInfoBorre()
    } else {
        // The selection screen's shared list is replaced, not appended to, so it holds exactly the
        // users being sent.
        BorreDeviceBindingSelectPIndexActivity.getSyncUserList().clear()
        BorreDeviceBindingSelectPIndexActivity.getSyncUserList().addAll(syncUserList)

        updateAllUserInfoBorre(syncUserList)
    }
}

// ===================== 处理云端用户 =====================
internal fun DeviceBindingConnectActivity.handleCloudUserList(cloudUsers: List<MemberVo>?) {
    Logger.d("$TAG  getUserListBorre")
    if (!cloudUsers.isNullOrEmpty()) {
        val deviceModel = DeviceBindingConnectActivity.deviceInfo
        // Only when isNotKnownModel is true for the device name are device-side users checked
        // against the cloud list first; otherwise slots are assigned directly.
        if (DeviceUtils.isNotKnownModel(deviceModel?.deviceName)) {
            Logger.d("$TAG  getUserListBorre 设备支持离线解绑")
            checkAndDeleteRedundantUsers(cloudUsers)
        } else {
            Logger.e("$TAG  getUserListBorre 设备不支持离线解绑")
            assignSlotsToUsers(cloudUsers)
        }
    } else {
        Logger.d("$TAG  getUserListBorre 云端该设备上的用户列表为空，直接清空秤端所有用户")
        DeviceSdkFacade.clearData(object : ClearDataInterface {
            override fun onClearSuccess() {
                DeviceSdkFacade.clearAllDeviceCallBack()
                // Both clear outcomes continue the same way, so local users are still sent after a
                // failed clear.
                directSendCurrentAccountUsers()
            }

            override fun onClearFail() {
                Logger.d("$TAG  getUserList syncUser 清除所有用户失败")
                directSendCurrentAccountUsers()
            }
        })
    }
}

internal fun DeviceBindingConnectActivity.assignSlotsToUsers(memberList: List<MemberVo>) {
    val allPIndexes = (1..maxMemberCount).toList()
    val memberListPIndexInts = memberList.map { it.indexNum }

    // Fullness is judged by the count of cloud members, not by distinct indexNum values.
    if (memberListPIndexInts.size >= maxMemberCount) {
        // 体脂秤上没有可配置的用户空位 无法新增用户
        Logger.d("$TAG  getUserListBorre 满坑位")
        // With no free slot left, the flow hands over to the selection screen so slots can be
        // chosen there.
        isAllCleanBorreDevice = false
        startActivityForResult(BorreDeviceBindingSelectPIndexActivity::class.java, this)
    } else {
        Logger.d("$TAG  getUserListBorre fullSet 中过滤掉 subset 中的数据")

        // Free slots are those no member holds: maxMemberCount 8 and member indexes [1, 3] leave
        // [2, 4, 5, 6, 7, 8].
        val pIndexNumList = allPIndexes.filter { it !in memberListPIndexInts }

        val syncUserList = UserInfoRepository.getInstance().findSortedUsersByAccountId(
            AppPreferences.accountId,
            maxMemberCount
        )

        if (!syncUserList.isNullOrEmpty()) {
            if (pIndexNumList.size >= syncUserList.size) {
                // 有坑位发送当前用户到体脂秤
                Logger.d("$TAG  getUserListBorre 坑位多")
                // Users take free slots in order, so three local users with the free slots above
                // get 2, 4 and 5.
                syncUserList.forEachIndexed { i, user -> user.index = pIndexNumList[i] }
                BorreDeviceBindingSelectPIndexActivity.getSyncUserList().clear()
                BorreDeviceBindingSelectPIndexActivity.getSyncUserList().addAll(syncUserList)
                startSyncUserInfoBorre(false, syncUserList)
            } else {
                Logger.d("$TAG  getUserListBorre 用户多，坑位少")
                // With fewer free slots than users, only the first users in sorted order are sent;
                // two free slots [4, 7] and three users leave the third out.
                val subList = syncUserList.take(pIndexNumList.size)
                subList.forEachIndexed { i, user -> user.index = pIndexNumList[i] }
                BorreDeviceBindingSelectPIndexActivity.getSyncUserList().clear()
                BorreDeviceBindingSelectPIndexActivity.getSyncUserList().addAll(subList.toMutableList())
                startSyncUserInfoBorre(false, subList.toMutableList())
            }
        } else {
            // With no local users to send, the flow moves straight to reading device info.
            readDeviceInfoBorre()
        }
    }
}
internal fun DeviceBindingConnectActivity.startSyncUserInfoBorre(isAllCleanUser: Boolean, userList: List<UserInfo>) {
    LogUtils.logWithAppTag("$TAG startSyncUserInfoBorre isAllCleanUser=$isAllCleanUser")

    if (isAllCleanUser) {
        updateAllUserInfoBorre(userList)
    } else {
        // Unless isAllCleanUser is set, deleteUser runs for the account first, and the update
        // follows after either the success or the failure callback.
        DeviceSdkFacade.deleteUser(
            AppPreferences.accountId,
            object : DeleteUserInfoInterface {

                override fun onDeleteSuccess(accountId: String) {
                    LogUtils.logWithAppTag("${TAG}startSyncUserInfoBorre onDeleteUserInfoSuccess userList = $userList")
                    updateAllUserInfoBorre(userList)
                }

                override fun onDeleteFail(accountId: String) {
                    LogUtils.logWithAppTag("${TAG}startSyncUserInfoBorre onDeleteUserInfoFail accountId = $accountId")
                    updateAllUserInfoBorre(userList)
                }
            }
        )
    }
}

// ===================== updateAllUserInfo =====================
internal fun DeviceBindingConnectActivity.updateAllUserInfoBorre(userInfoList: List<UserInfo>) {
    LogUtils.logWithAppTag("$TAG updateAllUserInfoBorre userInfoList = $userInfoList")

    DeviceSdkFacade.startSyncUserInfoList(userInfoList, object : SyncUserInfoInterface {

        override fun onStartSyncUserInfo(userInfo: UserInfo?, startNum: Int, size: Int) {
            LogUtils.logWithAppTag(
                "$TAG updateAllUserInfoBorre onStartSyncUserInfo userInfo = ${userInfo?.toString()}"
            )
            // The tip label names the user currently being synced; the ?. skips the update when
            // the view is null.
            mWifiSettingTipsTV?.text =
                AppPreferences.translate("ZHENG_ZAI_TONG_BU") + " " + userInfo?.userName
        }

        override fun onSyncingUserInfo() {
            mWifiSettingTipsTV?.text =
                AppPreferences.translate("ZHENG_ZAI_TONG_BU").toString()
        }

        override fun onSyncSuccess() {
            readDeviceInfoBorre()
        }

        override fun onEndSyncUserInfo() {
            LogUtils.logWithAppTag("$TAG updateAllUserInfoBorre onEndSyncUserInfo")
            // The label shows the success text before device info is read.
            mWifiSettingTipsTV?.text = AppPreferences.translate("CHENG_GONG")
            readDeviceInfoBorre()
        }
    })
}
