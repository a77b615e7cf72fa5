/*
 * Runs the steps that follow a scale connection, as extension functions on
 * DeviceTorreDetailActivity chained through device and network callbacks. The chain starts at
 * syncTime, which leads to syncUnit and then to getUserList. getUserList reconciles the users
 * stored on the device with the server account, deleting or re-sending users where needed, and
 * most branches, failures and timeouts end in confirmCurrentUser. That step then calls
 * checkUserListMd5, which fetches history. The history listener's end callbacks lead to
 * configWifiState. The steps share flags on the activity (deleteNum, isSyncUserInfoEnd,
 * isGetWifiState, isHasNewHistory) and the static DeviceDetailBaseActivity.device and
 * isZhiLingFinish, so each step reads state that earlier steps wrote.
 */
package com.dornenex.device.ui.manager

import unnamed.getDeviceApi
import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import com.dornenex.device.ui.common.TorreDeviceUserManagerActivity
import com.dornenex.device.ui.manager.detail.DeviceTorreDetailActivity
import com.dornenex.device.ui.settingnet.DeviceSearchWifiListActivity
import com.dornenex.mvpbase.api.DeviceAccountVo
import com.dornenex.mvpbase.api.MemberVo
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.PPUserModel
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.vo.CommonMessageEvent
import com.dornenex.xin.basedevice.BodyFatHelper
import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.xin.db.bean.DeviceHistoryData
import com.dornenex.xin.db.bean.UserInfo
import unnamed.AppPreferences
import unnamed.BodyFatRepository
import unnamed.ColorSchemeParser
import unnamed.AppLogger
import unnamed.DeleteUserInfoInterface
import unnamed.DeviceConfigRepository
import unnamed.DeviceController
import unnamed.DeviceEventRegistry
import unnamed.DeviceHelper
import unnamed.DeviceModeChangeInterface
import unnamed.DeviceUtils
import org.greenrobot.eventbus.EventBus
import unnamed.HistoryDataListener
import unnamed.LoadingHelper
import unnamed.NetworkChecker
import unnamed.SendStateCallback
import unnamed.SyncUserInfoInterface
import unnamed.SyncUserListener
import unnamed.ToastUtils
import unnamed.UserInfoRepository

/**
 * Starts the chain: sends the device's time type, falling back to 0 when no device is set, and
 * moves on to syncUnit once the send callback fires.
 */
internal fun DeviceTorreDetailActivity.syncTime(context: Context) {
    AppLogger.e("syncTime")
    val device = DeviceDetailBaseActivity.device
    // The callback ignores state, so syncUnit runs whether or not the time send reported success.
    DeviceController.syncTimeOffset(device?.getTimeType() ?: 0, SendStateCallback { state ->
        Logger.d("syncTime24")
        syncUnit(context)
    })
}

/**
 * Sends the weight unit stored in preferences to the scale, then chooses how the connection flow
 * continues based on the current userInfo.
 */
internal fun DeviceTorreDetailActivity.syncUnit(context: Context) {
    AppLogger.e("syncUnit")
    Logger.d("$TAG  syncUnit")
    // For infant or pet users the user-list sync is skipped: once the unit is sent,
    // isZhiLingFinish is set and the connected event is posted. Other users continue to
    // getUserList.
    if (UserInfoRepository.getInstance().isInfantOrPet(userInfo)) {
        DeviceController.syncUnit(DeviceUtils.toUnitType(AppPreferences.getWeightUnit()), SendStateCallback { state ->
            Logger.d("$TAG  syncUnit 秤设置单位成功")
            DeviceDetailBaseActivity.isZhiLingFinish = true
            EventBus.getDefault().post(CommonMessageEvent("action_device_connected"))
            Logger.d("$TAG CommonMessageEvent(CommonMessageEvent.ACTION_DEVICE_CONNECTED)")
        })
    } else {
        DeviceController.syncUnit(DeviceUtils.toUnitType(AppPreferences.getWeightUnit()), SendStateCallback { state ->
            Logger.d("$TAG  syncUnit 秤设置单位成功")
            getUserList()
        })
    }
}

/**
 * Picks one of two user-sync strategies, depending on whether the device configuration supports an
 * unlimited number of users.
 */
internal fun DeviceTorreDetailActivity.getUserList() {
    Logger.i("$TAG  getUserList")
    val isUnlimitedSupported =
        DeviceConfigRepository.isUnlimitedSupported(DeviceDetailBaseActivity.device?.getDeviceSettingId(), DeviceDetailBaseActivity.device?.getDeviceProtocolType())
    if (isUnlimitedSupported) {
        Logger.i("$TAG ${DeviceDetailBaseActivity.device?.getDeviceName()} 设备支持无限用户 isSupportUnlimitedUser = true ")
        // The 5 s timeout also ends in confirmCurrentUser, so the flow moves on even if the sync
        // callback never arrives.
        LoadingHelper.showWithTimeout(5000L) {
            Logger.e("$TAG  无限用户下发超时")
            confirmCurrentUser(this@getUserList)
        }
        // When no local user matches the current uid, this returns early with the loading still
        // shown, and the timeout above is what continues the flow.
        val currentUserInfo = UserInfoRepository.getInstance().findByUid(AppPreferences.getUid()) ?: return
        DeviceController.syncUnlimitedUsers(currentUserInfo, object : SyncUserInfoInterface {
            override fun onSyncSuccess() {
                Logger.i("$TAG  updateAllUserInfo 下发用户成功")
                LoadingHelper.dismiss()
                confirmCurrentUser(this@getUserList)
            }

            override fun onSyncingUserInfo() {
            }

            override fun onSyncFail() {
                Logger.i("$TAG  updateAllUserInfo 下发用户信息失败")
                LoadingHelper.dismiss()
                confirmCurrentUser(this@getUserList)
            }
        })
    } else {
        // Devices with a limited user count first report the member IDs they hold; those IDs are
        // compared with the accounts the server lists for this MAC.
        DeviceController.setUserInfoListener(object : SyncUserListener {
            override fun onUserIdsDeleted(memberIDs: List<String>?) {
                LoadingHelper.dismiss()
                Logger.d("$TAG  getUserList memberIDs:$memberIDs")
                // Without internet the comparison cannot be made, so the flow goes straight to
                // confirmCurrentUser.
                if (NetworkChecker.isInternetAvailable(this@getUserList)) {
                    // A missing device MAC returns here, after the loading was dismissed and
                    // before any request or timeout is set up.
                    val deviceMac = DeviceDetailBaseActivity.device?.getDeviceMac() ?: return

                    //三秒超时
                    LoadingHelper.showWithTimeout(3 * 1000) {
                        Logger.d("$TAG  getUserList 3秒超时")
                        getDeviceMemberList()
                    }
                    getDeviceApi().getUserDeviceByAdmin(deviceMac).subscribe(object :
                        NetDataObserverImpl<List<DeviceAccountVo>>() {
                        override fun onResponse(t: List<DeviceAccountVo>?, responseCode: Int) {
                            Logger.d("$TAG  getUserDeviceByAdmin 请求网络成功 t= $t")
                            LoadingHelper.dismiss()
                            // If either side is null or empty, no deletion is attempted and the
                            // server member check runs instead.
                            if (t == null || t.isEmpty() || memberIDs == null || memberIDs.isEmpty()) {
                                Logger.d("$TAG  getUserList syncUser 数据为空")
                                getDeviceMemberList()
                                return
                            }
                            // 设备上有、服务端账号下没有的用户需要从设备删除
                            val ids: MutableList<String> = ArrayList()
                            for (memberId in memberIDs) {
                                val account: MutableList<String?> = ArrayList()
                                for (vo in t) {
                                    account.add(vo.accountId)
                                }
                                if (!account.contains(memberId)) {
                                    ids.add(memberId)
                                }
                            }

                            if (ids.isNotEmpty()) {
                                Logger.d("$TAG  getUserList syncUser 数据不一致")
                                // deleteNum is the index into ids that deleteDeviceAccounts walks,
                                // so it must start at 0 before the first call.
                                deleteNum = 0
                                deleteDeviceAccounts(ids)
                            } else {
                                Logger.d("$TAG  getUserList syncUser 数据一致")
                                getDeviceMemberList()
                            }
                        }

                        // Errors and failures skip deletion and go straight to confirmCurrentUser.
                        override fun onError(error: Throwable) {
                            Logger.d("$TAG  syncUser 请求网络失败=" + error.message)
                            LoadingHelper.dismiss()
                            confirmCurrentUser(this@getUserList)
                        }

                        override fun onFailure(msg: String?) {
                            Logger.d("$TAG  syncUser 请求网络失败error=$msg")
                            LoadingHelper.dismiss()
                            confirmCurrentUser(this@getUserList)
                        }
                    })
                } else {
                    Logger.d("$TAG  getUserList syncUser 网络异常")
                    confirmCurrentUser(this@getUserList)
                }
            }
        })
    }
}

/**
 * Re-sends every local user of the current account to the device after startSyncUserInfo has
 * cleared them.
 */
private fun DeviceTorreDetailActivity.updateAllUserInfo(context: Context) {
    AppLogger.e("updateAllUserInfo")
    Logger.d("$TAG  updateAllUserInfo")
    // The list comes from findSortedUsersByAccountId, so the device receives users in that order.
    // A null list is passed on unchanged.
    val mUserList = UserInfoRepository.getInstance().findSortedUsersByAccountId(AppPreferences.getAccountId())
    if (mUserList != null && mUserList.isNotEmpty()) {
        // Only the local objects handed to startSyncUserInfo have their index reset to 0. Nothing
        // here writes them back to the repository.
        for (userInfo in mUserList) {//下发前将所有用户的 deviceHeaderIndex 重置为 0
            userInfo.setDeviceHeaderIndex(0)
        }
    }
    // Success and failure both end in confirmCurrentUser, so a failed re-send does not stop the
    // chain.
    DeviceController.startSyncUserInfo(mUserList, object : SyncUserInfoInterface {
        override fun onSyncSuccess() {
            Logger.d("$TAG  updateAllUserInfo 下发用户成功")
            confirmCurrentUser(context)
        }

        override fun onSyncingUserInfo() {
        }

        override fun onSyncFail() {
            Logger.d("$TAG  updateAllUserInfo 获取用户信息失败")
            confirmCurrentUser(context)
        }
    })
}

/**
 * Common meeting point of the sync flow; it tells the device which user is active and then moves
 * on to the MD5 check.
 */
internal fun DeviceTorreDetailActivity.confirmCurrentUser(context: Context) {
    Logger.e("$TAG confirmCurrentUser")
    val userInfo = UserInfoRepository.getInstance().findByUid(AppPreferences.getUid())
    Logger.e("$TAG confirmCurrentUser - userInfo?.userType = " + userInfo?.userType.toString())
    // User types 2 and 4 skip the device confirmation: the sync is marked finished with a success
    // message right away.
    if (userInfo?.userType == 2 || userInfo?.userType == 4) {
        Logger.d("confirmCurrentUser 婴儿")
        isSyncUserInfoEnd = true
        hideSynDialog(AppPreferences.translate("CHENG_GONG"), 200)
        checkUserListMd5()
    } else {
        Logger.e("$TAG confirmCurrentUser userInfo?.userType != 2 user= " + userInfo?.toString())
        // With no local user for the uid nothing is sent, so isSyncUserInfoEnd stays unchanged and
        // checkUserListMd5 is not reached from here.
        if (userInfo != null) {
            DeviceController.confirmCurrentUser(userInfo, createConfirmUserCallback(context))
        }
    }
}

/**
 * Deletes the listed accounts from the device one at a time, using deleteNum as the index, and
 * recurses after each reply.
 */
internal fun DeviceTorreDetailActivity.deleteDeviceAccounts(accountIds: List<String>?) {
    // Stops once deleteNum reaches the list size. Example: two ids go 0 → 1 → 2, then 2 >= 2 calls
    // getDeviceMemberList.
    if (accountIds == null || accountIds.isEmpty() || deleteNum >= accountIds.size) {
        Logger.d("$TAG  deleteAccountIds 删除设备的用户完成，开始同步用户信息")
        getDeviceMemberList()
        return
    }
    Logger.d("$TAG  deleteAccountIds 开始删除设备的用户")
    // The deletion request is sent as addUser with a model that carries only the user ID.
    val userModel = PPUserModel.Builder().setUserID(accountIds[deleteNum]).build()
    DeviceController.addUser(userModel!!, object : SyncUserListener {
        // An onUserAdded reply is handled as a failed deletion: the remaining ids are abandoned
        // and the member check runs.
        override fun onUserAdded(userModel: PPUserModel?) {
            Logger.d("$TAG  deleteAccountIds 删除设备的用户失败userModel=" + userModel?.userName)
            getDeviceMemberList()
        }

        // onUserUpdated counts as a successful deletion, so the index advances before the next
        // recursive step.
        override fun onUserUpdated(userModel: PPUserModel?) {
            Logger.d("$TAG  deleteAccountIds 删除设备的用户成功userModel=" + userModel?.userName)
            deleteNum++
            deleteDeviceAccounts(accountIds)
        }
    })
}

/**
 * Asks the server which members are bound to this device MAC and decides whether a full user
 * re-sync is needed.
 */
internal fun DeviceTorreDetailActivity.getDeviceMemberList() {
    Logger.d("$TAG  getDeviceMemberList")
    // If the request takes longer than 3 s, the timeout continues with confirmCurrentUser.
    LoadingHelper.showWithTimeout(3000L) {
        confirmCurrentUser(this)
    }
    // An empty MAC string is sent when no device is set.
    getDeviceApi().getDeviceMemberList(DeviceDetailBaseActivity.device?.getDeviceMac() ?: "").subscribe(object :
        NetDataObserverImpl<List<MemberVo>>() {
        override fun onResponse(t: List<MemberVo>?, responseCode: Int) {
            Logger.d("$TAG  getDeviceMemberList 请求成功 t=$t")
            LoadingHelper.dismiss()
            // An empty member list means the device has no known users, so a full re-sync starts.
            if (t == null || t.isEmpty()) {
                Logger.d("$TAG  getDeviceMemberList 设备用户列表为空 startSyncUserInfo 执行")
                startSyncUserInfo(this@getDeviceMemberList)
                return
            }
            // If the main uid is already a member, only the current user is confirmed. Otherwise
            // every user is re-sent.
            if (t.any { it.uid == AppPreferences.getMainUid() }) {
                Logger.d("$TAG  getDeviceMemberList 设备用户列表有当前主用户")
                confirmCurrentUser(this@getDeviceMemberList)
            } else {
                Logger.d("$TAG  getDeviceMemberList 设备用户列表没有当前主用户 startSyncUserInfo 执行")
                startSyncUserInfo(this@getDeviceMemberList)
            }
        }

        // Request errors skip the re-sync and go to confirmCurrentUser.
        override fun onError(error: Throwable) {
            Logger.d("$TAG  getDeviceMemberList 请求失败 error=" + error.message)
            LoadingHelper.dismiss()
            confirmCurrentUser(this@getDeviceMemberList)
        }

        override fun onFailure(msg: String?) {
            Logger.d("$TAG  getDeviceMemberList 请求失败 error=$msg")
            LoadingHelper.dismiss()
            confirmCurrentUser(this@getDeviceMemberList)
        }
    })
}

/**
 * Clears this account's users from the device and then re-sends all local users, showing a sync
 * dialog during the work.
 */
internal fun DeviceTorreDetailActivity.startSyncUserInfo(context: Context) {
    Logger.d("$TAG  startSyncUserInfo")
    // Nothing is done once the activity is destroyed or finishing, or when mNoDeviceHasPermission
    // is set.
    if (isDestroyed || isFinishing || mNoDeviceHasPermission) {
        return
    }
    isSyncUserInfo = true
    // Both branches show the same dialog. Direct-measure mode also notifies the registered scale
    // listener that user info is syncing.
    if (DeviceTorreDetailActivity.isDirectlyStartMeasure) {
        Logger.d("$TAG  startSyncUserInfo isDirectlyStartMeasure")
        showSynDialog(AppPreferences.translate("ZHENG_ZAI_TONG_BU"))
        DeviceEventRegistry.scaleDeviceListener?.onSyncUserInfo()
    } else {
        showSynDialog(AppPreferences.translate("ZHENG_ZAI_TONG_BU"))
    }
    // Only a successful delete leads to updateAllUserInfo. A failed delete skips the re-send and
    // confirms the current user.
    DeviceController.deleteUserInfo(AppPreferences.getAccountId(), object : DeleteUserInfoInterface {
        override fun onDeleteSuccess(accountId: String) {
            Logger.d("$TAG  startSyncUserInfo 删除设备用户成功")
            updateAllUserInfo(context)
        }

        override fun onDeleteFail(accountId: String) {
            Logger.d("$TAG  startSyncUserInfo 删除设备用户失败")
            confirmCurrentUser(context)
        }
    })
}

/**
 * Both outcomes mark the user sync as finished and continue to checkUserListMd5; only the dialog
 * message differs.
 */
private fun DeviceTorreDetailActivity.createConfirmUserCallback(context: Context) = object : SyncUserInfoInterface {
    override fun onConfirmCurrentUserInfoSuccess() {
        Logger.e("$TAG onConfirmCurrentUserInfoSuccess")
        isSyncUserInfoEnd = true
        hideSynDialog(AppPreferences.translate("CHENG_GONG"), 200)
        checkUserListMd5()
    }

    override fun onConfirmCurrentUserInfoFail() {
        Logger.e("$TAG onConfirmCurrentUserInfoFail")
        isSyncUserInfoEnd = true
        hideSynErrDialog(AppPreferences.translate("SHI_BAI"), 200)
        checkUserListMd5()
    }
}

/**
 * Forwards to configWifiState with the activity as the dialog context.
 */
private fun DeviceTorreDetailActivity.uploadDeviceInfoToService() {
    AppLogger.e("uploadDeviceInfoToService")
    configWifiState(this)
}

/**
 * isGetWifiState lets the Wi-Fi query run only while it is true. It is cleared on the first call,
 * and checkUserListMd5 clears it when the user list changed, so later calls only set
 * isZhiLingFinish and post the connected event.
 */
internal fun DeviceTorreDetailActivity.configWifiState(context: Context) {
    Logger.e("$TAG getWifiState")
    if (isGetWifiState) {
        isGetWifiState = false
        // Only devices whose function type supports Wi-Fi are asked for their Wi-Fi state. For
        // other devices refreshDeviceInfo(false, false) is called.
        if (DeviceConfigRepository.isWifiFuncSupported(DeviceDetailBaseActivity.device?.getDeviceFuncType())) {
            DeviceController.bindDeviceModeCallback(object : DeviceModeChangeInterface {
                override fun onConfigWifiState(state: Int) {
                    DeviceDetailBaseActivity.isZhiLingFinish = true
                    Logger.d("$TAG getWifiState configWifiState state=$state DeviceDetailBaseActivity.isZhiLingFinish= ${DeviceDetailBaseActivity.isZhiLingFinish}")
                    EventBus.getDefault().post(CommonMessageEvent("action_device_connected"))
                    // The guide is shown when state is not 1 and the stored flag for this MAC is
                    // 0. In that case refreshDeviceInfo is not called.
                    if (state != 1 && AppPreferences.getNotShowWifiGuide(DeviceDetailBaseActivity.device?.getDeviceMac()) == 0) {
                        val message = AppPreferences.translate("BU_ZAI_TI_SHI")
                        val string: SpannableString = ColorSchemeParser.colorText(message, Color.parseColor(ColorSchemeE.BRAND_100.getColor()))
                        MessageDialog.DialogBuilder(context)
                            .setTitle(AppPreferences.translate("NIN_DE_SHE_BEI_SHANG_WEI"))
                            .setMessage(string)
                            .setListener(object : MessageDialog.DialogCallback {
                                override fun onCancel(dialog: BaseDialog?) {
                                    // Cancelling stores 1 for this MAC, so the guide check above
                                    // fails on later connections.
                                    AppPreferences.setNotShowWifiGuide(1, DeviceDetailBaseActivity.device?.getDeviceMac())
                                }

                                override fun onConfirm(dialog: BaseDialog?) {
                                    // The Wi-Fi list screen opens only while the device is
                                    // connected. Otherwise a toast is shown.
                                    if (DeviceDetailBaseActivity.mCurrentDeviceIsConnect) {
                                        DeviceSearchWifiListActivity.launch(this@configWifiState, DeviceDetailBaseActivity.device)
                                    } else {
                                        ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
                                    }
                                }
                            })
                            .show()
                    } else {
                        Logger.d("$TAG getWifiState configWifiState state=$state DeviceDetailBaseActivity.isZhiLingFinish= ${DeviceDetailBaseActivity.isZhiLingFinish}")
                        // Passes whether state is 1 as the first argument.
                        refreshDeviceInfo(state == 1, true)
                    }
                }
            })
        } else {
            DeviceDetailBaseActivity.isZhiLingFinish = true
            EventBus.getDefault().post(CommonMessageEvent("action_device_connected"))
            Logger.d("$TAG getWifiState configWifiState 非wifi秤 DeviceDetailBaseActivity.isZhiLingFinish= ${DeviceDetailBaseActivity.isZhiLingFinish}")
            refreshDeviceInfo(false, false)
        }
    } else {
        DeviceDetailBaseActivity.isZhiLingFinish = true
        EventBus.getDefault().post(CommonMessageEvent("action_device_connected"))
        Logger.d("$TAG configWifiState 二次进入连接流程 DeviceDetailBaseActivity.isZhiLingFinish= ${DeviceDetailBaseActivity.isZhiLingFinish}")
    }
}

/**
 * Builds the listener that handles history and body-fat data arriving from the device during and
 * after the sync.
 */
internal fun DeviceTorreDetailActivity.createHistoryListener(): HistoryDataListener {
    return object : HistoryDataListener {
        /**
         * isHasNewHistory is set before fetching, so the next onBodyFatData call treats its
         * records as a fresh measurement.
         */
        override fun onNewHistory() {
            isHasNewHistory = true
            getHistory(true) //拿取历史数据
            Logger.e("用户信息未同步完成，有新的历史数据产生")
        }

        /**
         * Each record gets device corrections before all records are saved, and the list and user
         * info are refreshed only when the list is non-empty.
         */
        override fun onBodyFatData(fats: List<BodyFat>?) {
            if (fats != null) {
                if (!fats.isEmpty()) {
                    for (bodyFat in fats) {
                        BodyFatHelper.applyDeviceCorrections(bodyFat)
                    }
                    BodyFatRepository.getLazyInstance().saveAll(fats)
                    presenter.refreshBodyFat() //刷新列表
                    presenter.loadUserInfo()
                }
                // With new history pending, the record with the largest timestamp is chosen.
                // Example: timestamps 100 and 250 pick the 250 record. If it belongs to the
                // current uid, the result screen opens; otherwise tourist history is queried.
                if (isHasNewHistory && !fats.isEmpty()) {
                    isHasNewHistory = false
                    val newBodyFat = fats.maxByOrNull { it.timestamp }
                    if (newBodyFat?.uid.equals(AppPreferences.getUid())) {
                        hideSynDialog("", 0)
                        cancelShowSyncDialogRunnable()
                        DeviceHelper.startMeasureBodyFatResult(this@createHistoryListener, newBodyFat, 1)
                    } else {
                        getTouristHistoryData() // 查询游客历史数据
                    }
                } else {
                    getTouristHistoryData() // 查询游客历史数据
                }
            }
        }

        /**
         * A non-empty batch is saved and the dialog closes after 800 ms with the count followed by
         * a translated text. An empty batch closes it after 10 ms.
         */
        override fun onHistoryData(mDeviceHistoryDatas: List<DeviceHistoryData>?) {
            if (mDeviceHistoryDatas != null && !mDeviceHistoryDatas.isEmpty()) {
                presenter.saveDeviceHistoryData(mDeviceHistoryDatas)
                cancelShowSyncDialogRunnable()
                val successMsg = mDeviceHistoryDatas.size.toString() + AppPreferences.translate("TIAO_SHU_JU_DAI_REN_LING")
                hideSynDialog(successMsg, 800)
            } else {
                cancelShowSyncDialogRunnable()
                hideSynDialog("", 10)
            }
        }

        override fun onUserInfoSynced(user: UserInfo?) {
        }

        /**
         * Failure end: after the failure message, device info is uploaded only when the sync was
         * not started from the menu.
         */
        override fun onHistoryEnd() {
            cancelShowSyncDialogRunnable()
            AppLogger.tag("弹窗").d("onHistoryEnd弹窗任务结束")
            hideSynDialog(AppPreferences.translate("SHI_BAI"))
            if (!isClickSyncHistoryMenu) { //通过菜单触发时不上传设备信息
                uploadDeviceInfoToService()
            }
        }

        /**
         * Success end: the presenter is notified first, then the same upload rule as onHistoryEnd
         * applies.
         */
        override fun onHistoryEndSuccess() {
            presenter.onHistoryEnd()
            AppLogger.tag("弹窗").d("onHistoryEnd弹窗任务结束")
            hideSynDialog(AppPreferences.translate("CHENG_GONG"))
            if (!isClickSyncHistoryMenu) { //通过菜单触发时不上传设备信息
                uploadDeviceInfoToService()
            }
        }
    }
}

/**
 * Compares the user-list MD5 stored for this MAC with one computed from local users, then always
 * resets isHasNewHistory and fetches history.
 */
internal fun DeviceTorreDetailActivity.checkUserListMd5() {
    AppLogger.e("checkUserListMd5")
    Logger.e("$TAG checkUserListMd5")
    val userListMd5 = AppPreferences.getUserListMd5(DeviceDetailBaseActivity.device?.getDeviceMac())
    val userListMd51 = UserInfoRepository.getInstance().computeUserListMd5()
    Logger.e("$TAG checkUserListMd5 userListMd5=$userListMd5 userListMd51=$userListMd51")
    // A mismatch means the local users differ from the stored MD5: the Wi-Fi query is turned off
    // and a dialog offers the user manager screen.
    if (userListMd5 != userListMd51) {
        isGetWifiState = false
        MessageDialog.DialogBuilder(this)
            .setTitle(AppPreferences.translate("XIN_XI_BIAN_HUA_TEXT"))
            .setCancel(AppPreferences.translate("SHAO_HOU"))
            .setConfirm(AppPreferences.translate("HAO_DE"))
            .setListener(object : MessageDialog.DialogCallback {
                override fun onConfirm(dialog: BaseDialog?) {
                    TorreDeviceUserManagerActivity.start(this@checkUserListMd5, DeviceDetailBaseActivity.device?.getDeviceMac() ?: "", DeviceDetailBaseActivity.device)
                }
            }).show()
    }
    isHasNewHistory = false
    getHistory(false) //拿取历史数据
}
