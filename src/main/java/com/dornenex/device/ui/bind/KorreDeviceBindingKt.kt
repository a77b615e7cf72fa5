/*
 * These extension functions drive the binding of a scale to the current account, using
 * KorreScaleManager callbacks and device API requests. Each step starts the next one from its
 * callback. assignUserIndexes gives local users free slots from 1 to 10 and stores the chosen
 * users in the shared list behind KorreDeviceBindingSelectPIndexActivity.getSyncUserList(). It
 * then pushes those users to the scale, and readDeviceInfoKorre hands the scale's details to
 * bindDeviceToServer. addMemberList3 posts that same shared list to the server, setBindStateKorre
 * clears it and sets the device status, and syncTimeKorre saves the user-list MD5 and starts the
 * food check, which ends in onDeviceBindSuccess on every path.
 */
package com.dornenex.device.ui.bind

import unnamed.getDeviceApi
import com.dornenex.mvpbase.api.AddMemberDeviceVo
import com.dornenex.mvpbase.api.DeviceAccountVo
import com.dornenex.mvpbase.api.MemberVo
import com.dornenex.mvpbase.api.ServerFoodVo
import com.dornenex.mvpbase.api.XinmiaoFoodScaleDefault
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.ppbase.util.Logger
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.db.bean.UserInfo
import com.norveto.ppscale.vo.PPKorreFoodInfo
import unnamed.AppPreferences
import unnamed.DeleteUserInfoInterface
import unnamed.DeviceInfoInterface
import unnamed.DeviceManager
import unnamed.DeviceModeChangeInterface
import unnamed.FoodInfoCallback
import unnamed.ClearDataInterface
import unnamed.KorreScaleManager
import unnamed.SyncUserInfoInterface
import unnamed.UserInfoRepository
import unnamed.toKorreFoodInfo

/**
 * Posts the shared sync list as members of the device MAC. An error, a failure and a response all
 * go on to setBindStateKorre, so the server result never stops the binding. If deviceInfo or its
 * MAC is null or empty, nothing is sent and the chain stops here.
 */
internal fun DeviceBindingConnectActivity.addMemberList3() {
    Logger.d("$TAG addMemberListKorre")
    if (DeviceBindingConnectActivity.deviceInfo?.deviceMac?.isNotEmpty() == true) {
        val memberList: MutableList<MemberVo> = mutableListOf()
        //把用户信息填充到MemberVo中
        for (userInfo in KorreDeviceBindingSelectPIndexActivity.getSyncUserList()) {
            // The positional arguments are account id, age, height converted with toInt, slot
            // index, sex and uid, then a fixed "0".
            val memberVo = MemberVo(
                AppPreferences.accountId,
                userInfo.age,
                userInfo.height.toInt(),
                userInfo.index,
                userInfo.sex,
                userInfo.uid,
                "0",
                userName = userInfo.userName,
                userType = userInfo.userType
            )
            memberList.add(memberVo)
        }
        Logger.d("$TAG addMemberListKorre memberList = $memberList")
        // The !! holds because the guard above already checked that the MAC is non-null and not
        // empty.
        val addMemberDeviceVo = AddMemberDeviceVo(DeviceBindingConnectActivity.deviceInfo?.deviceMac!!, memberList)
        getDeviceApi().addMemberList(addMemberDeviceVo)
            .subscribe(object : NetDataObserverImpl<Any>() {
                override fun onError(error: Throwable) {
                    Logger.d("$TAG addMemberListKorre onError error = ${error.toString()}")
                    setBindStateKorre()
                }

                override fun onFailure(error: String?) {
                    Logger.d("$TAG addMemberListKorre onFailure error = ${error.toString()}")
                    setBindStateKorre()
                }

                override fun onResponse(t: Any?, code: Int) {
                    Logger.d("$TAG addMemberListKorre onResponse t = ${t.toString()}")
                    setBindStateKorre()
                }
            })
    }
}

/**
 * 检查设备的绑定状态
 */
fun DeviceBindingConnectActivity.checkBindState() {
    // Only callbacks with type 2 are handled, and all other types are ignored. A state of 0 means
    // the scale reports itself unbound (the log says it was factory reset), so all user devices
    // are unbound. Any other state goes on to fetch the device accounts.
    KorreScaleManager.enterDeviceMode(object : DeviceModeChangeInterface {
        override fun onBindState(type: Int, state: Int) {
            if (type == 2) {
                if (state == 0) {
                    Logger.d("$TAG checkBindState bindStateCallBack 设备未绑定 被恢复出厂设置")
                    unBindAllUserDevice()
                } else {
                    Logger.d("$TAG checkBindState bindStateCallBack 设备已绑定")
                    this@checkBindState.handleGetDeviceAccount()
                }
            }
        }
    })
}

/**
 * 获取设备食物列表
 */
internal fun DeviceBindingConnectActivity.getDeviceFoodList() {
    // A non-empty list returned in the callback finishes the binding directly. A null or empty
    // list fetches the server's default foods so they can be sent to the scale.
    KorreScaleManager.cancelFoodInfoSync(object : FoodInfoCallback {
        override fun onFoodInfoReceived(foodInfoList: MutableList<PPKorreFoodInfo>?) {
            if (foodInfoList != null && foodInfoList.isNotEmpty()) {
                Logger.d("getDeviceFoodList infos is not null 本地有食物绑定成功")
                onDeviceBindSuccess()
            } else {
                Logger.d("getDeviceFoodList infos is null 本地没有食物则获取云端默认食物并下发给秤")
                getDefaultFoodFromServer()
            }
        }
    })
}

/**
 * 获取云端默认食物并下发给秤
 */
internal fun DeviceBindingConnectActivity.getDefaultFoodFromServer() {
    val serverFoodVo = ServerFoodVo()
    // This is null when DeviceManager has no current model, and the request is still sent.
    serverFoodVo.deviceSettingId = DeviceManager.getDeviceModel()?.deviceSettingId
    getDeviceApi().getDefaultFood(serverFoodVo)
        .subscribe(object : NetDataObserverImpl<List<XinmiaoFoodScaleDefault>>() {
            override fun onResponse(defaultFoodList: List<XinmiaoFoodScaleDefault>?, code: Int) {
                syncDefaultFood(defaultFoodList)
            }

            override fun onError(error: Throwable) {
                Logger.d("$TAG getDefaultFoodFromServer onError error = ${error.toString()}")
                // Errors and failures still finish the binding, so default foods are optional.
                onDeviceBindSuccess()
            }

            override fun onFailure(error: String?) {
                Logger.d("$TAG getDefaultFoodFromServer onFailure error = ${error.toString()}")
                onDeviceBindSuccess()
            }
        })
}

/**
 * When the server has accounts, slots are assigned from them at once. Otherwise every user on the
 * scale is cleared first. Both clear outcomes set isAllCleanBorreDevice to true and assign with
 * null, so a failed clear still takes the full-clear path. Only a successful clear also drops all
 * device callbacks.
 */
internal fun DeviceBindingConnectActivity.getUserList(accountList: MutableList<DeviceAccountVo>?) {
    Logger.d("$TAG  getUserListKorre")
    if (accountList != null && accountList.isNotEmpty()) {
        assignUserIndexes(accountList)
        return
    } else {
        KorreScaleManager.clearAllUser(object : ClearDataInterface {
            override fun onClearFail() {
                Logger.d("$TAG  getUserList syncUser 清除所有用户失败")
                isAllCleanBorreDevice = true
                assignUserIndexes(null)
            }

            override fun onClearSuccess() {
                KorreScaleManager.clearAllDeviceCallbacks()
                isAllCleanBorreDevice = true
                assignUserIndexes(null)
            }
        })
    }
}

/**
 * 根据服务器上已占用的坑位给本地用户分配秤端坑位，分两种情况
 * 1. 坑位已满，跳转选择坑位 2. 有空坑位，分配后同步到秤端
 */
internal fun DeviceBindingConnectActivity.assignUserIndexes(accountList: MutableList<DeviceAccountVo>?) {
    // These are the ten fixed slots. They are the full set that free slots are taken from, and
    // they also cap how many users are synced.
    val correctUserIndexList: MutableList<Int> = mutableListOf(
        1, 2, 3, 4, 5,
        6, 7, 8, 9, 10
    )
    
    if(accountList != null && accountList.isNotEmpty()) {
        val memberIndexList = mutableListOf<Int>()
        // Gathers the slots used by every account. Repeats across accounts stay in the list, so
        // the size check below counts entries, not distinct slots.
        accountList.forEach {
            if (!it.usedIndexList.isNullOrEmpty()) {
                memberIndexList.addAll(it.usedIndexList!!)
            }
        }

        // 满坑位情况
        if (memberIndexList.size >= 10) {
            Logger.d("$TAG  getUserListKorre 满坑位")
            isAllCleanBorreDevice = false
            KorreDeviceBindingSelectPIndexActivity.getDeviceAccountList().clear()
            KorreDeviceBindingSelectPIndexActivity.getDeviceAccountList().addAll(accountList)
            startActivityForResult(KorreDeviceBindingSelectPIndexActivity::class.java, this)
        } else {
            Logger.d("$TAG  getUserListKorre fullSet 中过滤掉 subset 中的数据")
            //过滤掉 subset 中的数据
            val toKorreMember = mutableListOf<Int>()
            // The free slots are 1 to 10 minus the used ones. For example, used [1, 3, 4] leaves
            // [2, 5, 6, 7, 8, 9, 10].
            for (userIndex in correctUserIndexList) {
                if (!memberIndexList.contains(userIndex)) {
                    toKorreMember.add(userIndex)
                }
            }
            
            //拿到本地所有的用户
            val userList = UserInfoRepository.instance.findSortedUsersByAccountId(
                AppPreferences.accountId
            )
            
            // With no local users, the user sync is skipped and the chain goes straight to reading
            // the device.
            if (userList.isNullOrEmpty()) {
                //本地无用户则直接读取设备信息
                readDeviceInfoKorre()
            } else {
                //toKorreMember 表示空闲的用户坑位
                //userList 表示本地的用户
                if (toKorreMember.size >= userList.size) {
                    Logger.d("$TAG  getUserListKorre 坑位多")
                    for ((userIndex, userInfo) in userList.withIndex()) {
                        userInfo.index = toKorreMember[userIndex]
                    }
                    KorreDeviceBindingSelectPIndexActivity.getSyncUserList().clear()
                    KorreDeviceBindingSelectPIndexActivity.getSyncUserList().addAll(userList)
                    startSyncUserInfoKorre(false, userList)
                } else {
                    Logger.d("$TAG  getUserListKorre 用户多，坑位少")
                    //设备上面的坑位太少，用户太多，只取前面的用户
                    val previewUserList = userList.take(toKorreMember.size)
                    for ((userIndex, userInfo) in previewUserList.withIndex()) {
                        userInfo.index = toKorreMember[userIndex]
                    }
                    KorreDeviceBindingSelectPIndexActivity.getSyncUserList().clear()
                    KorreDeviceBindingSelectPIndexActivity.getSyncUserList().addAll(previewUserList.toMutableList())
                    startSyncUserInfoKorre(false, previewUserList.toMutableList())
                }
            }
        }
    } else {
        // With no server accounts, users get slots 1 to 10 by their position in the sorted list.
        // Users after the tenth keep their old index but are dropped by take below.
        Logger.d("$TAG  getUserListKorre 后台没有绑定任何的设备和账户的关系，所以直接下发清除所有用户")
        
        val userList = UserInfoRepository.instance.findSortedUsersByAccountId(
            AppPreferences.accountId
        )
        
        // 将找到的用户按 1, 2, 3... 的顺序分配给前几个 index 坑位
        userList?.forEachIndexed { index, userInfo ->
            if (index < 10) {
                // 只给前10个用户分配，且是从1到10的固定坑位
                userInfo.index = correctUserIndexList[index]
            }
        }
        
        if(userList.isNullOrEmpty()) {
            //无用户则直接读取设备信息
            readDeviceInfoKorre()
        } else {
            // Passing true makes startSyncUserInfoKorre delete this account's user data on the
            // scale before sending the users.
            val syncUserList = userList.take(correctUserIndexList.size).toMutableList()
            KorreDeviceBindingSelectPIndexActivity.getSyncUserList().clear()
            KorreDeviceBindingSelectPIndexActivity.getSyncUserList().addAll(syncUserList)
            startSyncUserInfoKorre(true, syncUserList)
        }
    }
}

/**
 * 读取设备信息
 */
internal fun DeviceBindingConnectActivity.readDeviceInfoKorre() {
    Logger.d("$TAG  readDeviceInfoKorre")
    // The details returned by the scale are stored through updateDevice before bindDeviceToServer
    // runs, so the server bind uses the fresh device.
    KorreScaleManager.readDeviceInfo(object : DeviceInfoInterface {
        override fun onDeviceInfo(device: Device?) {
            Logger.d("$TAG  readDeviceInfoKorre onDeviceInfo")
            updateDevice(device)
            bindDeviceToServer()
        }
    })
}

internal fun DeviceBindingConnectActivity.setBindStateKorre() {
    // The shared sync list is cleared once the members have been posted. Only a callback with type
    // 1 and state 0 goes on to syncTimeKorre, and any other callback leaves the chain stopped.
    KorreDeviceBindingSelectPIndexActivity.getSyncUserList().clear()
    KorreScaleManager.setDeviceStatus(1, object : DeviceModeChangeInterface {
        override fun onBindState(type: Int, state: Int) {
            if (type == 1 && state == 0) {
                Logger.d("$TAG setBindStateKorre bindStateCallBack 设置成功")
                syncTimeKorre()
            }
        }
    })
}

/**
 * 开始同步用户信息
 *
 * @param isAllCleanUser 是否是一个全清状态
 * @param userList 需要同步的用户
 */
internal fun DeviceBindingConnectActivity.startSyncUserInfoKorre(
    isAllCleanUser: Boolean,
    userList: MutableList<UserInfo>
) {
    Logger.d("$TAG startSyncUserInfoKorre isAllCleanUser=$isAllCleanUser")
    // Without a full clear, the users are sent as they are, updating their existing slots.
    if (!isAllCleanUser) {
        //非全清，下发更新所有的用户
        updateAllUserInfoKorre(userList)
    } else {
        // 全清，删除后再下发更新所有的用户
        KorreScaleManager.deleteAllFoodUserInfo(AppPreferences.accountId, object : DeleteUserInfoInterface {
            // A failed delete still goes on to send the users, the same as a successful one.
            override fun onDeleteFail(accountId: String) {
                Logger.d("${TAG}startSyncUserInfoKorre onDeleteUserInfoFail accountId = $accountId")
                updateAllUserInfoKorre(userList)
            }

            override fun onDeleteSuccess(accountId: String) {
                Logger.d("${TAG}startSyncUserInfoKorre onDeleteUserInfoSuccess userList = $userList")
                //更新所有的用户
                updateAllUserInfoKorre(userList)
            }
        })
    }
}

/**
 * 同步当前的时间
 */
internal fun DeviceBindingConnectActivity.syncTimeKorre() {
    // The MD5 of the current local user list is saved under the device MAC before the food check
    // starts.
    KorreScaleManager.syncTime {
        Logger.d("$TAG syncTimeKorre syncTime")
        val userListMd5 = UserInfoRepository.instance.computeUserListMd5()
        Logger.d("$TAG syncTimeKorre syncTime userListMd5 $userListMd5")
        AppPreferences.setUserListMd5(userListMd5, DeviceBindingConnectActivity.deviceInfo?.deviceMac)
        getDeviceFoodList()
    }
}

private fun DeviceBindingConnectActivity.updateAllUserInfoKorre(syncUserList: MutableList<UserInfo>) {
    Logger.d("$TAG updateAllUserInfoKorre userInfoList = $syncUserList")
    // Progress is shown in the shared tips view. Both onEndSyncUserInfo and onSyncFail go on to
    // readDeviceInfoKorre, so a failed user sync does not stop the binding.
    KorreScaleManager.startSyncUserInfoList(
        syncUserList,
        object : SyncUserInfoInterface {
            override fun onStartSyncUserInfo(user: UserInfo?, index: Int, total: Int) {
                Logger.d("$TAG updateAllUserInfoKorre onStartSyncUserInfo userInfo = ${user?.toString()}")
                // The string template prints "null" when user is null.
                mWifiSettingTipsTV?.text =
                    "${AppPreferences.translate("ZHENG_ZAI_TONG_BU")} ${user?.userName}"
            }

            override fun onSyncingUserInfo() {
                // 正在同步中
                mWifiSettingTipsTV?.text =
                    AppPreferences.translate("ZHENG_ZAI_TONG_BU").toString()
            }

            override fun onEndSyncUserInfo() {
                Logger.d("$TAG updateAllUserInfoKorre onEndSyncUserInfo")
                mWifiSettingTipsTV?.text =
                    AppPreferences.translate("CHENG_GONG")
                // 同步成功或失败后的逻辑一致
                readDeviceInfoKorre()
            }

            override fun onSyncFail() {
                // 同步失败后的逻辑
                readDeviceInfoKorre()
            }
        }
    )
}

/**
 * 若是包含默认的食物则同步食物
 * 若 defaultFoodList 为空则直接绑定成功
 * @param defaultFoodList 默认的包含的食物
 */
internal fun DeviceBindingConnectActivity.syncDefaultFood(
    defaultFoodList: List<XinmiaoFoodScaleDefault>?
) {
    //需要更新的食物信息
    val korreFoodInfoList = mutableListOf<PPKorreFoodInfo>()
    // The index given to toKorreFoodInfo is the food's position in the server list, starting at 0.
    defaultFoodList?.forEachIndexed { index, xinmiao ->
        korreFoodInfoList.add(xinmiao.toKorreFoodInfo(index))
    }

    // A null or empty server list finishes the binding at once. Otherwise the foods are sent to
    // the scale, and both success and failure finish the binding.
    if (korreFoodInfoList.isEmpty()) {
        Logger.d("$TAG syncDefaultFood defaultFoodList is null")
        onDeviceBindSuccess()
    } else {
        KorreScaleManager.syncFoodInfoList(korreFoodInfoList, object : FoodInfoCallback {
            override fun onSyncFail() {
                Logger.d("$TAG syncDefaultFood syncFoodInfoFail")
                onDeviceBindSuccess()
            }

            override fun onSyncSuccess() {
                Logger.d("$TAG syncDefaultFood syncFoodInfoSuccess")
                onDeviceBindSuccess()
            }
        })
    }
}
