/*
 * Extension functions on DeviceBorreDetailActivity run the sync chain a scale goes through after
 * it connects. onDeviceReady calls syncTime24, which calls syncUnit; syncUnit either ends the
 * chain or calls getDeviceHistoryData. When history ends or fails, the listener built here calls
 * uploadDeviceInfoToService. That step either confirms the user directly or reconciles scale users
 * against the cloud member list (fetchBorreMemberList, handleMemberList,
 * checkDeviceUsersAndDelete, deleteUsersBorre). Every reconciliation path ends in
 * compareUserListMd5, which leads either to the info-changed dialog or to the seven-day weight
 * push, then confirmCurrentUser and checkWifiState. State is shared through activity fields
 * (memberList, deleteNum, isHasNewHistory, isGetWifiState) and DeviceDetailBaseActivity statics. A
 * finished chain is signalled by setting isZhiLingFinish and posting the "action_device_connected"
 * event.
 */
package com.dornenex.device.ui.manager.detail

import unnamed.getDeviceApi
import android.content.Context
import android.os.Handler
import android.os.Looper

import com.dornenex.device.ui.bind.DeviceBindingConnectActivity
import com.dornenex.device.ui.common.BorreDeviceUserManagerActivity
import com.dornenex.device.ui.manager.DeviceDetailBaseActivity
import com.dornenex.device.ui.manager.createScaleStateListener
import com.dornenex.device.ui.manager.refreshDeviceInfo
import com.dornenex.device.ui.manager.showRemoveDeviceDialog
import com.dornenex.device.ui.settingnet.DeviceSearchWifiListActivity
import com.dornenex.mvpbase.api.MemberVo
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.DeviceAdvanceHelper
import com.dornenex.ppbase.vo.PPUserModel
import com.dornenex.toolsutils.vo.CommonMessageEvent
import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.db.bean.DeviceHistoryData
import com.dornenex.xin.db.bean.UserInfo

import unnamed.AppPreferences
import unnamed.ClearDataInterface
import unnamed.DeviceConfigRepository
import unnamed.DeviceHelper
import unnamed.DeviceInfoInterface
import unnamed.DeviceModeChangeInterface
import unnamed.DeviceSdkFacade
import unnamed.DeviceUtils
import org.greenrobot.eventbus.EventBus
import unnamed.HistoryDataListener
import unnamed.NetworkChecker
import unnamed.SyncUserInfoInterface
import unnamed.SyncUserListener
import unnamed.ToastUtils
import unnamed.BodyFatRepository
import unnamed.UserInfoRepository

/**
 * Registers the single mode-change callback on DeviceSdkFacade, replacing whatever was registered
 * before. onDeviceReady is the entry point of the sync chain.
 */
internal fun DeviceBorreDetailActivity.registerScaleListener() {
    DeviceSdkFacade.setDeviceModeChangeCallback(object : DeviceModeChangeInterface {
        override fun onDeviceModeResult(mode: Int, result: Int) {
            // Only mode 2 is handled; results for any other mode are ignored.
            if (mode == 2) {
                if (result == 1) {
                    // isDirectSend is set to true by compareUserListMd5 when the user list has
                    // changed, so that case skips the baby/pet branch and measures directly.
                    if (DeviceBorreDetailActivity.isDirectSend) {
                        sendScaleToMeasure2()
                    } else {
                        if (DeviceDetailBaseActivity.isBabyMeasure || DeviceDetailBaseActivity.isPetMeasure) {
                            // For baby or pet measuring, measuring starts first. When its callback
                            // fires, babyStep and babyStep1Weight are sent, and after that
                            // acknowledgement syncTime24 reruns the chain.
                            DeviceSdkFacade.startMeasureWithScaleListener(createScaleStateListener()) { state ->
                                DeviceSdkFacade.sendDataWithValue(babyStep, babyStep1Weight) { state -> syncTime24() }
                            }
                        } else {
                            sendScaleToMeasure2()
                        }
                    }
                } else {
                    // Any mode-2 result other than 1 is handled as the device having been reset:
                    // the app config is refreshed and the remove-device dialog is shown with a
                    // translated message.
                    DeviceHelper.fetchAppConfig { }
                    val message = AppPreferences.translate("SHE_BEI_YI_HUI_FU_CHU_CHANG")
                    // Resets the stored user-list MD5 recorded for this device's MAC, so the value
                    // kept for the previous user set is dropped.
                    AppPreferences.setUserListMd5("", DeviceDetailBaseActivity.device?.deviceMac)
                    showRemoveDeviceDialog("", message)
                }
            }
        }

        // The device-ready signal starts the time, unit and history sync chain.
        override fun onDeviceReady() {
            syncTime24()
        }
    })

}

/**
 * Asks the scale for its user list and deletes users that no cloud member matches. A 5-second
 * main-looper timeout falls back to compareUserListMd5 if the scale never answers. The hasCallback
 * flag lets only the first of the timeout and the callback act; the other returns without doing
 * anything.
 */
internal fun DeviceBorreDetailActivity.checkDeviceUsersAndDelete(memberList: List<MemberVo>) {
    Logger.d("$TAG  checkDeviceUserAndDeleteBorre 检测是否有要删除的用户")
    val handler = Handler(Looper.getMainLooper())
    var hasCallback = false

    // Runs only if the user list has not arrived; it skips deletion and goes straight to the MD5
    // comparison.
    val syncUserTimeoutRunnable = Runnable {
        if (!hasCallback) {
            hasCallback = true
            compareUserListMd5()
        }
    }

    handler.postDelayed(syncUserTimeoutRunnable, 5000)

    DeviceSdkFacade.setUserInfoInterface(object : SyncUserListener {

        override fun onUsersSynced(users: List<PPUserModel>?) {
            // A user list that arrives after the timeout has already fired is ignored, so
            // compareUserListMd5 is not called twice.
            if (hasCallback) return
            hasCallback = true
            handler.removeCallbacks(syncUserTimeoutRunnable)

            if (!users.isNullOrEmpty()) {
                for (user in users) {
                    Logger.d(TAG + " getUserListByUserModelSuccess 设备端存在的用户 userID:" + user.userID + ", memberID:" + user.memberID)
                }
                // 秤端有、云端没有的用户需要删除
                val userDel =
                    users.filterNot { it.memberID in memberList.map { member -> member.uid } }
                // A scale user is kept only if its memberID equals some member uid. For example,
                // scale users a, b, c and cloud uids a, c give userDel = [b]. deleteNum is reset
                // because deleteUsersBorre uses it as its cursor.
                if (userDel.isNotEmpty()) {
                    Logger.d(TAG + " checkDeviceUserAndDeleteBorre 有" + userDel.size + "个用户需要删除")
                    deleteNum = 0
                    deleteUsersBorre(userDel.toMutableList(), memberList)
                } else {
                    Logger.d(TAG + " checkDeviceUserAndDeleteBorre 秤端用户与云端匹配，无需删除")
                    compareUserListMd5()
                }
            } else {
                // An empty scale list also empties the cached memberList, so
                // syncUserSevenWeighInfo later takes its empty-list branch.
                this@checkDeviceUsersAndDelete.memberList.clear()
                Logger.d(TAG + " checkDeviceUserAndDeleteBorre 秤端用户是空的")
                compareUserListMd5()
            }
        }

    })
}

/**
 * Compares the MD5 stored for this MAC with one computed from the local user repository; nothing
 * here writes the stored value. A mismatch stops the sync: direct-send mode is flagged, the chain
 * is marked finished and the info-changed dialog is shown. A match keeps the sync dialog up and
 * pushes seven-day weights.
 */
internal fun DeviceBorreDetailActivity.compareUserListMd5() {
    val deviceMac = DeviceDetailBaseActivity.device?.deviceMac
    val storedMd5 = AppPreferences.getUserListMd5(deviceMac)
    val currentMd5 = UserInfoRepository.getInstance().computeUserListMd5()
    Logger.e("checkUserListMd5 callback userListMd5:$storedMd5,userListMd51:$currentMd5")
    if (storedMd5 != currentMd5) {
        // This makes the next mode-2 result 1 in registerScaleListener call sendScaleToMeasure2
        // directly.
        DeviceBorreDetailActivity.isDirectSend = true
        DeviceDetailBaseActivity.isZhiLingFinish = true
        hideSynDialog("", 10)
        EventBus.getDefault().post(CommonMessageEvent("action_device_connected"))
        showInfoChangedDialog()
    } else {
        if (!isShowSyncDialog) {
            showSynDialog(AppPreferences.translate("ZHENG_ZAI_TONG_BU"))
        }
        syncUserSevenWeighInfo()
    }
}

/**
 * Ends the user-info stage: marks it done, shows the translated success text with a delay argument
 * of 200, and moves on to the Wi-Fi check.
 */
internal fun DeviceBorreDetailActivity.confirmCurrentUser(context: Context) {
    Logger.i("DeviceBorreDetailActivity confirmCurrentUser callback")
    isSyncUserInfoEnd = true
    hideSynDialog(AppPreferences.translate("CHENG_GONG"), 200)
    checkWifiState(context)
}

/**
 * Deletes scale users one at a time. The activity field deleteNum indexes userModels, and each
 * onUserUpdated advances it and recurses, so only one request is outstanding at a time. With two
 * users, deleteNum goes 0 then 1 then 2; at 2 the guard fails and compareUserListMd5 runs.
 * memberList is only passed along.
 */
internal fun DeviceBorreDetailActivity.deleteUsersBorre(
    userModels: List<PPUserModel>?,
    memberList: List<MemberVo>
) {
    // The caller must reset deleteNum to 0 first. A null or empty list, or a cursor past the end,
    // finishes with the MD5 comparison.
    if ((userModels != null) && (userModels.size > 0) && (deleteNum < userModels.size)) {
        val user = userModels[deleteNum]
        if (user != null) {
            Logger.d(TAG + " deleteUsersBorre 删除 userID:" + user.userID + ", memberID:" + user.memberID)
            DeviceSdkFacade.syncUser(user, object : SyncUserListener {
                override fun onUserUpdated(user: PPUserModel?) {
                    deleteNum++
                    deleteUsersBorre(userModels, memberList)
                }

                // An add callback stops the loop at this point and goes to the comparison without
                // advancing the cursor.
                override fun onUserAdded(user: PPUserModel?) {
                    compareUserListMd5()
                }
            })
        } else {
            compareUserListMd5()
        }
    } else {
        compareUserListMd5()
    }
}

/**
 * Builds the listener for history sync. Body-fat records for known users are saved, then tourist
 * records are fetched. History end and history failure both close the sync dialog. They continue
 * to uploadDeviceInfoToService only when the sync was not started from the menu, so a manual sync
 * does not rerun user reconciliation.
 */
internal fun DeviceBorreDetailActivity.createHistoryListener(): HistoryDataListener {
    return object : HistoryDataListener {
        override fun onHistoryFail() {
            Logger.e("DeviceBorreDetailActivity onHistoryFail callback")
            cancelShowSyncDialogRunnable()
            hideSynDialog(AppPreferences.translate("SHI_BAI"))
            if (!isClickSyncHistoryMenu) {
                uploadDeviceInfoToService()
            }
        }

        override fun onNewHistory() {
            // Only sets a flag; onBodyFatData uses it to decide whether to open the newest
            // measurement.
            isHasNewHistory = true
            Logger.e("DeviceBorreDetailActivity onHistoryChange 历史数据监听来了")
            Logger.e("用户信息未同步完成，有新的历史数据产生")
        }

        override fun onUserInfoSynced(user: UserInfo?) {}

        override fun onHistoryData(touristVos: List<DeviceHistoryData>?) {
            Logger.e("DeviceBorreDetailActivity getTouristHistoryData callback,游客数据 size =${touristVos?.size}")
            // With no tourist records the dialog closes with empty text and a delay argument of
            // 10.
            if (touristVos.isNullOrEmpty()) {
                cancelShowSyncDialogRunnable()
                hideSynDialog("", 10)
            } else {
                // Tourist records are saved through the presenter. The closing text is the count
                // followed by a translated suffix, so 3 records give "3" plus that text, shown
                // with delay argument 800.
                presenter.saveDeviceHistoryData(touristVos)
                cancelShowSyncDialogRunnable()
                hideSynDialog(
                    "${touristVos.size}${AppPreferences.translate("TIAO_SHU_JU_DAI_REN_LING")}",
                    800
                )
            }
        }

        override fun onBodyFatData(historyDatas: List<BodyFat>?) {
            Logger.e("onSyncUserHistorySuccess callback，historyDatas size =${historyDatas?.size},isHasNewHistory =${isHasNewHistory}")
            // A null list returns at once, so the tourist fetch is skipped as well.
            if (historyDatas == null) return

            if (historyDatas.isNotEmpty()) {
                BodyFatRepository.getInstance().saveAll(historyDatas)
                presenter.refreshBodyFat()
                presenter.loadUserInfo()
            }

            // 能看到最新的历史数据
            if (isHasNewHistory && historyDatas.isNotEmpty()) {
                // The flag is cleared so that one new-history signal opens at most one result
                // screen.
                isHasNewHistory = false
                val bodyFatHistoryData =
                    historyDatas.maxByOrNull { it.timestamp }
                if (bodyFatHistoryData != null && bodyFatHistoryData.uid == AppPreferences.getUid()) {
                    hideSynDialog("", 0)
                    cancelShowSyncDialogRunnable()
                    DeviceHelper.startMeasureBodyFatResult(
                        this@createHistoryListener, bodyFatHistoryData,
                        1
                    )
                } else {
                    // 获取游客历史数据
                    getTouristHistoryData()
                }
            } else {
                // Without a new-history signal, or with no records, the flow moves straight to
                // tourist data.
                getTouristHistoryData()
            }
        }

        override fun onHistoryEnd() {
            Logger.e("DeviceBorreDetailActivity onHistoryEnd callback")
            // The presenter is told about the end before the dialog closes and the device-info
            // upload begins.
            presenter.onHistoryEnd()
            cancelShowSyncDialogRunnable()
            hideSynDialog(AppPreferences.translate("CHENG_GONG"))
            if (!isClickSyncHistoryMenu) {
                uploadDeviceInfoToService()
            }
        }

    }
}

/**
 * Fetches the cloud members bound to this MAC, and does nothing at all when the device has no MAC.
 * Without internet it shows an error dialog and stops. A non-empty response goes to
 * handleMemberList. An empty or null response clears every user on the scale, with a 3-second
 * timeout falling back to the comparison. A network error marks the chain finished and posts the
 * connected event.
 */
internal fun DeviceBorreDetailActivity.fetchBorreMemberList() {
    Logger.d(TAG + "  checkDeviceUserAndDeleteBorre")
    val deviceMac = DeviceDetailBaseActivity.device?.deviceMac
    if (deviceMac != null) {
        if (!isShowSyncDialog) {
            showSynDialog(AppPreferences.translate("ZHENG_ZAI_TONG_BU"))
        }
        if (!NetworkChecker.isInternetAvailable(this)) {
            hideSynErrDialog(AppPreferences.translate("WANG_LUO_YI_CHANG"), 200)
            return
        }
        getDeviceApi()
            .getBorreDeviceMemberList(deviceMac)
            .subscribe(object : NetDataObserverImpl<MutableList<MemberVo>>() {
                override fun onResponse(memberList: MutableList<MemberVo>?, code: Int) {
                    if (!memberList.isNullOrEmpty()) {
                        handleMemberList(memberList)
                    } else {

                        Logger.d(TAG + " checkDeviceUserAndDeleteBorre 云端没有该设备的绑定账号")
                        this@fetchBorreMemberList.memberList.clear()
                        Logger.d(TAG + "  getUserListBorre 云端该设备上的用户列表为空，直接清空秤端所有用户")
                        val handler = Handler(Looper.getMainLooper())
                        // Lets the timeout act only if neither clear callback has arrived; the
                        // callbacks cancel the timeout only when it has not yet fired.
                        var clearUserCallbackReceived = false

                        val clearUserTimeoutRunnable = Runnable {
                            if (!clearUserCallbackReceived) {
                                clearUserCallbackReceived = true
                                compareUserListMd5()
                            }
                        }

                        handler.postDelayed(clearUserTimeoutRunnable, 3000)

                        DeviceSdkFacade.clearData(object : ClearDataInterface {
                            override fun onClearSuccess() {
                                if (!clearUserCallbackReceived) {
                                    clearUserCallbackReceived = true
                                    handler.removeCallbacks(clearUserTimeoutRunnable)
                                }
                                // Called only on a successful clear, before the comparison.
                                DeviceSdkFacade.clearAllDeviceCallBack()
                                compareUserListMd5()
                            }

                            override fun onClearFail() {
                                if (!clearUserCallbackReceived) {
                                    clearUserCallbackReceived = true
                                    handler.removeCallbacks(clearUserTimeoutRunnable)
                                }
                                Logger.d(TAG + "  getUserList syncUser 清除所有用户失败")
                                compareUserListMd5()
                            }

                        })
                    }
                }

                override fun onError(throwable: Throwable) {
                    super.onError(throwable)
                    hideSynDialog(AppPreferences.translate("SHI_BAI"))
                    DeviceDetailBaseActivity.isZhiLingFinish = true
                    EventBus.getDefault()
                        .post(CommonMessageEvent("action_device_connected"))
                }
            })
    }
}

/**
 * Replaces the cached memberList with the response. Reconciling scale users happens only when
 * DeviceUtils.isNotKnownModel is true for the name in DeviceBindingConnectActivity.deviceInfo;
 * otherwise the flow goes straight to the comparison.
 */
internal fun DeviceBorreDetailActivity.handleMemberList(memberList: List<MemberVo>?) {
    Logger.d(TAG + "  getUserListBorre")
    this@handleMemberList.memberList.clear()
    if (!memberList.isNullOrEmpty()) {
        this@handleMemberList.memberList.addAll(memberList)
    }
    val device = DeviceBindingConnectActivity.deviceInfo
    if (DeviceUtils.isNotKnownModel(device?.deviceName)) {
        Logger.d(TAG + "  getUserListBorre 设备支持离线解绑")

        if (!memberList.isNullOrEmpty()) {
            checkDeviceUsersAndDelete(memberList)
        } else {
            compareUserListMd5()
        }
    } else {
        Logger.e(TAG + "  getUserListBorre 设备不支持离线解绑")
        compareUserListMd5()
    }
}

/**
 * Runs its Wi-Fi step once per isGetWifiState flag and resets the flag at once. Every branch ends
 * by marking the chain finished and posting the connected event; for Wi-Fi devices this happens
 * inside the switch callback.
 */
internal fun DeviceBorreDetailActivity.checkWifiState(
    context: Context
) {
    Logger.e("getWifiState callback, isGetWifiState:$isGetWifiState")
    if (isGetWifiState) {
        isGetWifiState = false
        // Only device function types that DeviceConfigRepository reports as Wi-Fi capable register
        // the switch callback; other devices refresh with both arguments false.
        if (DeviceConfigRepository.isWifiSupported(DeviceDetailBaseActivity.device?.deviceFuncType)) {
            DeviceSdkFacade.setDeviceModeChangeCallbackAlt2(object : DeviceModeChangeInterface {
                override fun onSwitchFinished(success: Int) {
                    DeviceDetailBaseActivity.isZhiLingFinish = true
                    EventBus.getDefault()
                        .post(CommonMessageEvent("action_device_connected"))
                    // The guide dialog shows only when the switch failed and the guide flag for
                    // this MAC is 0. For example, success 0 with flag 1 (set by a previous cancel)
                    // calls refreshDeviceInfo(false, true).
                    if (success == 1 || AppPreferences.getNotShowWifiGuide(DeviceDetailBaseActivity.device?.deviceMac) != 0) {
                        DeviceDetailBaseActivity.isZhiLingFinish = true
                        EventBus.getDefault()
                            .post(CommonMessageEvent("action_device_connected"))
                        refreshDeviceInfo(success == 1, true)
                    } else {
                        MessageDialog.DialogBuilder(context)
                            .setMessage(AppPreferences.translate("NIN_DE_SHE_BEI_SHANG_WEI"))
                            .setListener(object : MessageDialog.DialogCallback {
                                override fun onConfirm(dialog: BaseDialog?) {
                                    // The Wi-Fi search screen opens only while the device is
                                    // connected; otherwise a translated toast is shown.
                                    if (DeviceDetailBaseActivity.mCurrentDeviceIsConnect) {
                                        DeviceSearchWifiListActivity.launch(
                                            this@checkWifiState,
                                            DeviceDetailBaseActivity.device
                                        )
                                    } else {
                                        ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
                                    }
                                }

                                override fun onCancel(dialog: BaseDialog?) {
                                    // Cancelling stores 1 for this MAC, so later failed switches
                                    // refresh instead of showing the dialog again.
                                    AppPreferences.setNotShowWifiGuide(
                                        1,
                                        DeviceDetailBaseActivity.device?.deviceMac
                                    )
                                }
                            }).show()
                    }
                }

            })
        } else {
            DeviceDetailBaseActivity.isZhiLingFinish = true
            EventBus.getDefault().post(CommonMessageEvent("action_device_connected"))
            refreshDeviceInfo(false, false)
        }
    } else {
        DeviceDetailBaseActivity.isZhiLingFinish = true
        EventBus.getDefault().post(CommonMessageEvent("action_device_connected"))
    }
}

/**
 * Success and failure both end the user-info stage and continue to checkWifiState; they differ
 * only in which dialog closes the sync.
 */
private fun DeviceBorreDetailActivity.createConfirmUserInfoListener(context: Context): SyncUserInfoInterface {
    return object : SyncUserInfoInterface {
        override fun onConfirmCurrentUserInfoSuccess() {
            Logger.e("DeviceBorreDetailActivity onConfirmCurrentUserInfoSuccess callback")
            isSyncUserInfoEnd = true
            hideSynDialog(AppPreferences.translate("CHENG_GONG"), 200)
            checkWifiState(context)
        }

        override fun onConfirmCurrentUserInfoFail() {
            Logger.e("DeviceBorreDetailActivity onConfirmCurrentUserInfoFail callback")
            isSyncUserInfoEnd = true
            hideSynErrDialog(AppPreferences.translate("SHI_BAI"), 200)
            checkWifiState(context)
        }
    }
}

/**
 * Prompts the user about changed user info. Confirming opens the user manager only when the device
 * is connected and the chain has finished; otherwise a translated toast is shown.
 */
private fun DeviceBorreDetailActivity.showInfoChangedDialog() {
    hideSynDialog("", 10)
    MessageDialog.DialogBuilder(this)
        .setMessage(AppPreferences.translate("XIN_XI_BIAN_HUA_TEXT"))
        .setCancel(AppPreferences.translate("SHAO_HOU"))
        .setConfirm(AppPreferences.translate("HAO_DE"))
        .setListener(object : MessageDialog.DialogCallback {
            override fun onConfirm(dialog: BaseDialog?) {
                if (DeviceDetailBaseActivity.mCurrentDeviceIsConnect && DeviceDetailBaseActivity.isZhiLingFinish) {
                    BorreDeviceUserManagerActivity.launch(
                        this@showInfoChangedDialog,
                        DeviceDetailBaseActivity.device?.deviceMac ?: "",
                        DeviceDetailBaseActivity.device
                    )
                } else {
                    ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
                }
            }
        }).show()
}

/**
 * Sends the device's time type, or 0 when the device or its timeType is null, and continues with
 * unit sync when the scale acknowledges.
 */
internal fun DeviceBorreDetailActivity.syncTime24() {
    DeviceSdkFacade.syncTimeWithIndex(
        DeviceDetailBaseActivity.device?.timeType ?: 0
    ) {
        Logger.e("syncTime24 callback")
        syncUnit()
    };
}

internal fun DeviceBorreDetailActivity.syncUnit() {
    // Converts the stored weight-unit preference into the SDK unit type before sending it.
    val unitType = DeviceUtils.toUnitType(AppPreferences.getWeightUnit())
    DeviceSdkFacade.syncUnit(
        unitType
    ) {
        Logger.e("syncUnit callback")
        // For an infant or pet user the chain ends here without a history sync; otherwise history
        // is requested.
        if (UserInfoRepository.getInstance().isInfantOrPet(userInfo)) {
            DeviceDetailBaseActivity.isZhiLingFinish = true
            EventBus.getDefault().post(CommonMessageEvent("action_device_connected"))
        } else {
            getDeviceHistoryData(false)
        }
    }
}

/////////////// 七天用户下发/////////////////
internal fun DeviceBorreDetailActivity.syncUserSevenWeighInfo() {
    // Pushes recent weight data for each cloud member known locally, when the device config
    // supports history. Both push success and push failure lead to confirmCurrentUser. Devices
    // without history support skip straight to it.
    Logger.i("DeviceBorreDetailActivity  syncUserSevenWeighInfo")
    val deviceConfig =
        DeviceConfigRepository.getDeviceConfig(DeviceDetailBaseActivity.device?.deviceSettingId)
    if (DeviceAdvanceHelper.isSupportHistory(deviceConfig)) {// 判断是否支持七天体重
        Logger.i("Borre,七天体重下发前 设备支持历史数据功能")
        if (memberList.isNotEmpty()) {
            // Each member is looked up locally by uid, and index is set from indexNum; unknown
            // uids are dropped. For example, members (u1, 0) and (u9, 1) with only u1 stored
            // locally give [u1 with index 0].
            val userInfoList =
                memberList.mapNotNull {
                    UserInfoRepository.getInstance().findByUid(it.uid)
                        ?.apply { index = it.indexNum }
                }

            // No member matched a local user, so the sync closes as successful, and a posted block
            // finishes the chain and shows the info-changed dialog.
            if (userInfoList.isEmpty()) {
                hideSynDialog(AppPreferences.translate("CHENG_GONG"), 20)
                Logger.i("DeviceBorreDetailActivity  syncUserSevenWeighInfo userInfoList.isEmpty()")
                post {
                    DeviceDetailBaseActivity.isZhiLingFinish = true
                    EventBus.getDefault()
                        .post(CommonMessageEvent("action_device_connected"))

                    showInfoChangedDialog()
                }
                return
            }

            DeviceSdkFacade.syncUserSevenWeighInfo(
                userInfoList,
                object : SyncUserInfoInterface {
                    override fun onSyncSuccess() {
                        Logger.i("syncUserSevenWeighInfoSuccess,七天体重下发成功")
                        confirmCurrentUser(context = this@syncUserSevenWeighInfo)
                    }

                    override fun onSyncFail() {
                        Logger.i("syncUserSevenWeightInfoFail,七天体重下发失败")
                        confirmCurrentUser(context = this@syncUserSevenWeighInfo)
                    }

                });

        } else {
            // An empty memberList, for example one cleared when the scale or the cloud had no
            // users, ends the same way inside a posted block.
            Logger.i("DeviceBorreDetailActivity  syncUserSevenWeighInfo memberList.isEmpty()")
            post {
                hideSynDialog(AppPreferences.translate("CHENG_GONG"), 20)
                DeviceDetailBaseActivity.isZhiLingFinish = true
                EventBus.getDefault().post(CommonMessageEvent("action_device_connected"))
                showInfoChangedDialog()
            }
        }

    } else {
        Logger.i("Borre,七天体重下发前 设备不支持历史数据下发功能，直接下一步")
        confirmCurrentUser(context = this@syncUserSevenWeighInfo)
    }
}

/**
 * Registers a device-info callback. The firmware revision and model number reported by the scale
 * are copied onto the shared device and saved through the presenter. Then members are reconciled
 * when DeviceUtils.isNotKnownModel is true, or the current user is confirmed directly otherwise.
 */
private fun DeviceBorreDetailActivity.uploadDeviceInfoToService() {
    Logger.i("DeviceBorreDetailActivity  uploadDeviceInfoToService")
    //更新设备信息
    DeviceSdkFacade.setDeviceInfoInterface(object : DeviceInfoInterface {
        override fun onDeviceInfo(deviceInfo: Device?) {
            Logger.d("DeviceBorreDetailActivity uploadDeviceInfoToService deviceInfo:$deviceInfo")
            if (DeviceDetailBaseActivity.device != null) {
                DeviceDetailBaseActivity.device?.firmwareRevision = deviceInfo?.firmwareRevision
            }

            if (DeviceDetailBaseActivity.device != null) {
                DeviceDetailBaseActivity.device?.modelNumber = deviceInfo?.modelNumber
            }

            // updateDevice is called even when the shared device is null; the two null checks
            // above only guard the field copies.
            presenter.updateDevice(DeviceDetailBaseActivity.device)
            if (DeviceUtils.isNotKnownModel(DeviceDetailBaseActivity.device?.deviceName)) {
                fetchBorreMemberList()
            } else {
                confirmCurrentUser(context = this@uploadDeviceInfoToService)
            }
        }
    })
}
