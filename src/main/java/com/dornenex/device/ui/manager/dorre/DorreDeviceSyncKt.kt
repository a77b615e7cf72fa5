/*
 * Extension functions on DeviceDorreDetailActivity run the post-connection sequence with the
 * scale. Each step starts the next from inside a DeviceSyncManager callback, so the order is fixed
 * by the callbacks rather than by sequential calls. The usual path is checkScaleAndVerify, then
 * checkConnectionAndSync, syncHistory and the history listener, then readDeviceInfo. From there it
 * goes to syncSevenWeighInfo, either directly or after checking cloud accounts. Next come
 * syncUserList, the nickname updates and postSyncResult, which ends in the info-change dialog or
 * configWifiState. A separate path, startSyncUserInfo, can re-send all users and then confirms the
 * current user. Shared state lives in the static flags isZhiLingFinish and isSyncingUserList, in
 * activity fields and in the file-level syncIndex.
 */
package com.dornenex.device.ui.manager.dorre

import unnamed.getDeviceApi
import android.content.Context
import android.graphics.Color
import android.text.SpannableString

import com.dornenex.device.ui.manager.DeviceDetailBaseActivity
import com.dornenex.device.ui.manager.refreshDeviceInfo
import com.dornenex.device.ui.manager.showTipDialog
import com.dornenex.mvpbase.api.DeviceAccountVo
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.ppbase.vo.DeviceAdvanceHelper
import com.dornenex.ppbase.vo.DeviceConfigVo
import com.dornenex.ppbase.vo.PPUserModel
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.toolsutils.vo.CommonMessageEvent
import com.dornenex.xin.db.bean.BodyFat
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.db.bean.DeviceHistoryData
import com.dornenex.xin.db.bean.UserInfo
import com.norveto.ppscale.util.CRC32Util
import com.norveto.ppscale.vo.PPScaleSendState

import unnamed.AppPreferences
import unnamed.BodyFatRepository
import unnamed.DeleteUserInfoInterface
import unnamed.DeviceConfigRepository
import unnamed.DeviceHelper
import unnamed.DeviceInfoInterface
import unnamed.DeviceModeChangeInterface
import unnamed.DeviceSyncManager
import unnamed.DeviceUtils
import org.greenrobot.eventbus.EventBus
import unnamed.HistoryDataListener
import unnamed.DeviceEventRegistry
import unnamed.SendStateCallback
import unnamed.ColorSchemeParser
import unnamed.SyncUserInfoInterface
import unnamed.SyncUserListener
import unnamed.ToastUtils
import unnamed.UserInfoRepository

/**
 * Dorre设备同步扩展函数
 * 文件名: DorreDeviceSyncKt.kt
 */

/**
 * 让秤进入测量后发送单位并继续同步
 */
fun DeviceDorreDetailActivity.checkScaleAndVerify() {
    // The state passed to the callback is not inspected: whatever the scale answers to
    // start-measure, the unit is sent next.
    DeviceSyncManager.startMeasure(object : SendStateCallback {
        override fun onSendState(state: PPScaleSendState?) {
            this@checkScaleAndVerify.checkConnectionAndSync()
        }
    })
}

/**
 * 发送单位 + 离线数据
 */
fun DeviceDorreDetailActivity.checkConnectionAndSync() {
    // The unit comes from the stored weight-unit preference, converted by DeviceUtils.toUnitType.
    DeviceSyncManager.syncUnit(
        DeviceUtils.toUnitType(AppPreferences.getWeightUnit()),
        object : SendStateCallback {
        override fun onSendState(state: PPScaleSendState?) {
            // For an infant or pet user, history sync is skipped. The command phase is marked
            // finished and the connected event is posted instead.
            if(UserInfoRepository.getInstance().isInfantOrPet(userInfo)){
                DeviceDetailBaseActivity.isZhiLingFinish = true
                EventBus.getDefault().post(CommonMessageEvent("action_device_connected"))
            } else {
                // isClick false means the end or failure of this history run goes on to
                // readDeviceInfo.
                this@checkConnectionAndSync.syncHistory(false)
            }
        }
    })
}

/**
 * 同步七天体重信息
 */
fun DeviceDorreDetailActivity.syncSevenWeighInfo(list: List<PPUserModel>?) {
    LogUtils.logDefault("Dorre  syncUserSevenWeighInfo")
    // Seven-day data is sent only when the config for the current device's setting id supports
    // history. Every branch ends in finishSyncCallback, so the chain reaches syncUserList whether
    // the send succeeds, fails or is skipped.
    val deviceConfigVo: DeviceConfigVo? = DeviceConfigRepository.getDeviceConfig(DeviceDetailBaseActivity.device?.deviceSettingId)
    if (DeviceAdvanceHelper.isSupportHistory(deviceConfigVo)) {
        LogUtils.logDefault("Dorre,七天体重下发前 设备支持历史数据功能")
        if (!list.isNullOrEmpty()) {
            LogUtils.logDefault(
                "Dorre syncUserSevenWeighInfoSuccess,七天体重下发前 秤端用户数量 ${list.size}"
            )
            // Keeps the current account's local users (pets and infants excluded) whose uid equals
            // some scale user's memberID. For example, scale members [u1, u3] and local users [u1,
            // u2] leave [u1].
            val deviceUserList = UserInfoRepository.getInstance()
                .findUsersByAccountIdExcludingPetsAndInfants(
                    AppPreferences.getAccountId()
                )?.filter { eachUser ->
                    list.any { user ->
                        user.memberID == eachUser.uid
                    }
                }
            LogUtils.logDefault("Dorre,七天体重下发前 与当前账号匹配到的用户数量 ${deviceUserList?.size}")
            // Only a null repository result skips sending; an empty filtered list is still sent.
            if (deviceUserList != null) {
                DeviceSyncManager.syncUserSevenWeighInfo(
                    ArrayList(deviceUserList),
                    object : SyncUserInfoInterface {
                        override fun onSyncFail() {
                            LogUtils.logDefault(
                                "Dorre syncUserSevenWeightInfoFail,七天体重下发失败"
                            )
                            this@syncSevenWeighInfo.finishSyncCallback()
                        }

                        override fun onSyncSuccess() {
                            LogUtils.logDefault(
                                "Dorre syncUserSevenWeighInfoSuccess,七天体重下发成功"
                            )
                            this@syncSevenWeighInfo.finishSyncCallback()
                        }
                    })
            } else {
                this@syncSevenWeighInfo.finishSyncCallback()
            }
        } else {
            LogUtils.logInfoTagged(
                "Dorre syncUserSevenWeighInfoSuccess,七天体重下发前 设备端用户是空的继续下一步"
            )
            this@syncSevenWeighInfo.finishSyncCallback()
        }
    } else {
        LogUtils.logDefault("Dorre,七天体重下发前 设备不支持历史数据下发功能，直接下一步")
        this@syncSevenWeighInfo.finishSyncCallback()
    }
}

/**
 * 完成同步回调
 */
fun DeviceDorreDetailActivity.finishSyncCallback() {
    // This is the single link from the seven-day step to the scale user-list check.
    this@finishSyncCallback.syncUserList()
}

/**
 * 开始同步用户信息
 */
fun DeviceDorreDetailActivity.startSyncUserInfo(context: Context) {
    // Returns early on a finishing or destroyed activity, since the later steps show dialogs on
    // it.
    if (this@startSyncUserInfo.isDestroyed || this@startSyncUserInfo.isFinishing) return

    // This function sets isSyncUserInfo and never clears it. Later calls therefore go straight to
    // finishOwnerSync.
    if (!isSyncUserInfo) {
        isSyncUserInfo = true

        // A full re-send happens only when the manager reports a changed user list. The account's
        // users are first deleted from the scale and then re-sent on success; a failed delete
        // skips to confirming the current user.
        if (DeviceSyncManager.isUserListChanged()) {
            // Both branches show the same dialog. When isSyncingUserList is set, the registered
            // scale device listener is also told that a user sync has started.
            if (DeviceDorreDetailActivity.isSyncingUserList) {
                LogUtils.logWithAppTag("startSyncUserInfo isPagerVisible: ${this@startSyncUserInfo.isPagerVisible}")
                showSynDialog(AppPreferences.translate("ZHENG_ZAI_TONG_BU"))
                DeviceEventRegistry.scaleDeviceListener?.onSyncUserInfo()
            } else {
                showSynDialog(AppPreferences.translate("ZHENG_ZAI_TONG_BU"))
            }

            DeviceSyncManager.deleteUser(
                AppPreferences.getAccountId(),
                object : DeleteUserInfoInterface {
                    override fun onDeleteFail(accountId: String) {
                        this@startSyncUserInfo.finishOwnerSync(context)
                    }

                    override fun onDeleteSuccess(accountId: String) {
                        this@startSyncUserInfo.syncAllUserInfo(context)
                    }
                })
        } else {
            this@startSyncUserInfo.finishOwnerSync(context)
        }
    } else {
        this@startSyncUserInfo.finishOwnerSync(context)
    }
}

/**
 * 同步全部用户信息，结束后确认当前用户
 */
private fun DeviceDorreDetailActivity.syncAllUserInfo(context: Context) {
    // Success and failure both end in finishOwnerSync, and progress callbacks are ignored.
    DeviceSyncManager.startSyncUserInfo(object : SyncUserInfoInterface {
        override fun onSyncSuccess() {
            this@syncAllUserInfo.finishOwnerSync(context)
        }

        override fun onStartSyncUserInfo(currentUser: UserInfo?, totalUserCount: Int, currentIndex: Int) {
        }

        override fun onSyncFail() {
            this@syncAllUserInfo.finishOwnerSync(context)
        }
    })
}

/**
 * Position in the account-ID list that deleteAccountIdsDorre is working through. It is top-level,
 * so all activity instances share it, and DorreCloudAccountCallback resets it to 0 before each
 * run.
 */
var syncIndex = 0

fun DeviceDorreDetailActivity.finishOwnerSync(context: Context) {
    // The current user is looked up by the stored uid. userType 2 or 4 closes the dialog with no
    // confirm step. Any other found user is confirmed on the scale, and retrySyncUserCallback
    // continues from there. When no user is found, nothing further happens.
    val userInfo = UserInfoRepository.getInstance().findByUid(AppPreferences.getUid())
    if ((userInfo != null && userInfo.userType == 2) || (userInfo != null && userInfo.userType == 4)) {
        hideSynDialog(AppPreferences.translate("CHENG_GONG"), 200)
    } else if (userInfo != null) {
        DeviceSyncManager.confirmCurrentUser(userInfo, retrySyncUserCallback(context))
    }
}

/**
 * 同步当前用户的历史数据
 */
fun DeviceDorreDetailActivity.syncHistory(isClick: Boolean) {
    // Saved so the end or failure of the history run can decide whether readDeviceInfo runs; only
    // false continues the chain.
    isClickSyncHistoryMenu = isClick
    showSynDialog(
        AppPreferences.translate("ZHENG_ZAI_HUO_QU")
    )
    LogUtils.logWithAppTag(
        " $TAG1 syncHistory: 同步用户历史 isHasNewHistory:$isHasNewHistory isClickSyncHistoryMenu:$isClick"
    )
    // If the uid has no local user, the loading dialog is shown but no history request is made.
    UserInfoRepository.getInstance().findByUid(AppPreferences.getUid())?.let { userInfo ->
        showSynHistoryDataDialogHas1sEvent()
        DeviceSyncManager.syncUserHistoryData(userInfo, createHistoryListener())
    }
}

/**
 * 获取设备用户列表
 */
fun DeviceDorreDetailActivity.syncUserList() {
    // Cleared while the scale list is requested and set again when it arrives. startSyncUserInfo
    // and retrySyncUserCallback branch on this flag.
    DeviceDorreDetailActivity.isSyncingUserList = false
    val config = DeviceConfigRepository.getDeviceConfig(DeviceDetailBaseActivity.device?.deviceSettingId)
    // Whether the scale keeps user names, judged from the advanced config. Only then are name
    // checksums compared and nicknames pushed.
    val isCanSyncAvatar = DeviceAdvanceHelper.isDorreSupportAvatar(config?.advancedConfig)
    var isChildAccount = false
    val localList = mutableListOf<UserInfo>()

    DeviceSyncManager.getUserList(object : SyncUserListener {
        override fun onUsersSynced(pPUserModels: List<PPUserModel>?) {
            LogUtils.logInfoTagged(this@syncUserList.TAG, " getUserListByUserModelSuccess 设备上用户数:${pPUserModels?.size}")
            DeviceDorreDetailActivity.isSyncingUserList = true

            // An empty scale list reports true, which leads to the info-change dialog instead of
            // Wi-Fi configuration.
            if (pPUserModels.isNullOrEmpty()) {
                this@syncUserList.postSyncResult(true)
                return
            }

            for (model in pPUserModels) {
                val userId = model.userID
                // This uses the same no-owner rule as the cloud account check.
                if (userId.isNullOrEmpty() || userId.contains("____________________")) continue

                val userInfos = UserInfoRepository.getInstance()
                    .findUsersByAccountIdExcludingPetsAndInfants(AppPreferences.getAccountId())
                    ?: continue

                val userInfo = userInfos.find { it?.uid == model.memberID } ?: continue

                // Any sex ordinal, age or height difference sets isChildAccount. The local height
                // is truncated to Int first, so 170.6 locally compares as 170 against the scale.
                if (model.sex.ordinal != userInfo.sex || model.age != userInfo.age ||
                    model.userHeight != userInfo.height.toInt()) {
                    isChildAccount = true
                }

                // Without name support, a mismatch between local userType 3 and the scale's
                // athlete flag also counts as a difference.
                if (!isCanSyncAvatar && (userInfo.userType == 3) != model.isAthleteMode) {
                    isChildAccount = true
                }

                // With name support, a user whose local name CRC32 differs from the scale's
                // nameCrc32 gets the scale's pIndex and is queued for a nickname update.
                if (isCanSyncAvatar) {
                    val crc = CRC32Util.crc32FromString(userInfo.userName)
                    LogUtils.logInfoTagged("${this@syncUserList.TAG}  设备端CRC32 = ${model.nameCrc32}, 本地CRC32 = $crc")
                    if (crc != model.nameCrc32) {
                        userInfo.setIndex(model.pIndex)
                        localList.add(userInfo)
                    }
                }
            }

            // Nickname updates run first and report isChildAccount when they finish; with nothing
            // queued, the result is reported at once.
            if (localList.isNotEmpty()) {
                LogUtils.logWithAppTag("${this@syncUserList.TAG}  ${localList.size} 个用户修改了昵称，需要自动同步")
                this@syncUserList.updateNicknames(localList, isChildAccount)
            } else {
                this@syncUserList.postSyncResult(isChildAccount)
            }
        }
    })
}

/**
 * 历史数据监听
 */
fun DeviceDorreDetailActivity.createHistoryListener(): HistoryDataListener {
    // The end or failure of a history run closes the dialog. Unless the run came from the menu, it
    // then continues with readDeviceInfo.
    return object : HistoryDataListener {
        override fun onBodyFatData(bodyFatList: List<BodyFat>?) {
            if (bodyFatList != null) {
                if (bodyFatList.isNotEmpty()) {
                    BodyFatRepository.getInstance().saveAll(bodyFatList)
                    presenter.refreshBodyFat()
                    presenter.loadUserInfo()
                }

                // After onNewHistory has set isHasNewHistory, the record with the highest
                // timestamp is picked. If it belongs to the current uid, the result screen opens
                // with it; otherwise getTouristHistoryData runs. Clearing the flag limits this to
                // the first batch after each new-history notice.
                if (this@createHistoryListener.isHasNewHistory && bodyFatList.isNotEmpty()) {
                    this@createHistoryListener.isHasNewHistory = false
                    val maxTime = bodyFatList.maxByOrNull { eachBodyFat -> eachBodyFat.timestamp }
                    if (AppPreferences.getUid() == maxTime?.uid) {
                        hideSynDialog("", 0)
                        cancelShowSyncDialogRunnable()
                        DeviceHelper.startMeasureBodyFatResult(
                            this@createHistoryListener,
                            maxTime,
                            1
                        )
                    } else {
                        this@createHistoryListener.getTouristHistoryData()
                    }
                } else {
                    this@createHistoryListener.getTouristHistoryData()
                }
            }
        }

        override fun onUserInfoSynced(baby: UserInfo?) {

        }

        /**
         * On failure the error dialog replaces the loading dialog, and the pending delayed dialog
         * is cancelled first.
         */
        override fun onHistoryFail() {
            cancelShowSyncDialogRunnable()
            hideSynErrDialog(AppPreferences.translate("SHI_BAI"), 200)
            if (!this@createHistoryListener.isClickSyncHistoryMenu) {
                this@createHistoryListener.readDeviceInfo()
            }
        }

        override fun onHistoryEnd() {
            LogUtils.logInfoTagged(this@createHistoryListener.TAG, " onHistoryEnd")
            this@createHistoryListener.presenter.onHistoryEnd()
            cancelShowSyncDialogRunnable()
            hideSynDialog(AppPreferences.translate("CHENG_GONG"))
            if (!this@createHistoryListener.isClickSyncHistoryMenu) {
                this@createHistoryListener.readDeviceInfo()
            }
        }

        override fun onHistoryData(historyDataList: List<DeviceHistoryData>?) {
            if (!historyDataList.isNullOrEmpty()) {
                this@createHistoryListener.presenter.saveDeviceHistoryData(historyDataList)
                cancelShowSyncDialogRunnable()
                hideSynDialog(AppPreferences.translate("CHENG_GONG"), 100)
            } else {
                cancelShowSyncDialogRunnable()
                hideSynDialog(AppPreferences.translate("NO_HISTORICAL_DATA_ON_SCALE"), 800)
            }
        }

        /**
         * Sets the flag and re-runs syncHistory with isClick true, so that run's end does not call
         * readDeviceInfo a second time.
         */
        override fun onNewHistory() {
            LogUtils.logWithAppTag("${this@createHistoryListener.TAG1} onHistoryChange")
            this@createHistoryListener.isHasNewHistory = true
            this@createHistoryListener.syncHistory(true)
        }
    }
}

/**
 * 获取机器的wifi状态
 */
fun DeviceDorreDetailActivity.configWifiState(context: Context) {
    // Only the first call, while isGetWifiState is still set, queries the scale. Later calls just
    // mark the command phase finished and post the connected event.
    if (isGetWifiState) {
        isGetWifiState = false
        // 判断是否是能配置wifi的秤 其他直接跳转到连接
        if (DeviceConfigRepository.isWifiScale(DeviceDetailBaseActivity.device?.deviceFuncType)) {
            DeviceSyncManager.requestModeChange(object : DeviceModeChangeInterface {
                override fun onConfigWifiState(modeType: Int) {
                    DeviceDetailBaseActivity.isZhiLingFinish = true
                    LogUtils.logWithAppTag(
                        "${this@configWifiState.TAG} getWifiState configWifiState state=$modeType DeviceDetailBaseActivity.isZhiLingFinish= ${DeviceDetailBaseActivity.isZhiLingFinish}"
                    )
                    EventBus.getDefault().post(CommonMessageEvent("action_device_connected"))
                    // Mode 1, or a non-zero do-not-show-guide value saved for this MAC, refreshes
                    // device info with modeType == 1 as the first argument. Otherwise a dialog
                    // offers Wi-Fi setup, and its neutral choice is stored by
                    // DorreWifiDialogListener.
                    if (modeType == 1 || AppPreferences.getNotShowWifiGuide(DeviceDetailBaseActivity.device?.deviceMac) != 0) {
                        DeviceDetailBaseActivity.isZhiLingFinish = true
                        EventBus.getDefault().post(CommonMessageEvent("action_device_connected"))
                        LogUtils.logWithAppTag(
                            "${this@configWifiState.TAG} getWifiState configWifiState state=$modeType DeviceDetailBaseActivity.isZhiLingFinish= ${DeviceDetailBaseActivity.isZhiLingFinish}"
                        )
                        this@configWifiState.refreshDeviceInfo(modeType == 1, true)
                    } else {
                        val tips: SpannableString = ColorSchemeParser.colorText(
                            AppPreferences.translate("BU_ZAI_TI_SHI"),
                            Color.parseColor(ColorSchemeE.BRAND_100.color)
                        )
                        // Kept on the activity so listenWifiEvents can dismiss it when the scale
                        // later reports mode 1.
                        wifiDialog = MessageDialog.DialogBuilder(context)
                            .setMessage(AppPreferences.translate("NIN_DE_SHE_BEI_SHANG_WEI"))
                            .setNeutralText(tips)
                            .setListener(DorreWifiDialogListener(this@configWifiState))
                        wifiDialog?.show()
                    }
                }
            })
        } else {
            DeviceDetailBaseActivity.isZhiLingFinish = true
            EventBus.getDefault().post(CommonMessageEvent("action_device_connected"))
            LogUtils.logWithAppTag(
                "$TAG getWifiState configWifiState 非wifi秤 DeviceDetailBaseActivity.isZhiLingFinish= ${DeviceDetailBaseActivity.isZhiLingFinish}"
            )
            this@configWifiState.refreshDeviceInfo(false, false)
        }
    } else {
        DeviceDetailBaseActivity.isZhiLingFinish = true
        EventBus.getDefault().post(CommonMessageEvent("action_device_connected"))
        LogUtils.logWithAppTag(
            "$TAG configWifiState 二次进入连接流程 DeviceDetailBaseActivity.isZhiLingFinish= ${DeviceDetailBaseActivity.isZhiLingFinish}"
        )
    }
}

/**
 * 更新用户昵称列表
 */
fun DeviceDorreDetailActivity.updateNicknames(list: MutableList<UserInfo>, isChildAccount: Boolean) {
    // Works head first, one user per round. Success or failure both remove that user and recurse,
    // so a failed update is not retried. The passed list drains to empty, and then the result is
    // posted.
    if (list.isNotEmpty()) {
        val userInfo = list[0]
        DeviceSyncManager.syncUserInfo(userInfo, userInfo.index, object : SyncUserInfoInterface {
            override fun onSyncSuccess() {
                list.remove(userInfo)
                updateNicknames(list, isChildAccount)
            }

            override fun onSyncFail() {
                list.remove(userInfo)
                updateNicknames(list, isChildAccount)
            }
        })
    } else {
        LogUtils.logWithAppTag("$TAG  昵称更新列表已经完成")
        this@updateNicknames.postSyncResult(isChildAccount)
    }
}

/**
 * true marks the command phase finished and shows the info-change dialog; false goes on to Wi-Fi
 * configuration. Both are queued through the activity's post.
 */
fun DeviceDorreDetailActivity.postSyncResult(isChildAccount: Boolean) {
    if (isChildAccount) {
        post { onSyncSuccess() }
    } else {
        post { reconnectWifi() }
    }
    ToastUtils.showDebug("Dorre设备完成指令下发")
}

private fun DeviceDorreDetailActivity.onSyncSuccess() {
    DeviceDetailBaseActivity.isZhiLingFinish = true
    EventBus.getDefault().post(CommonMessageEvent("action_device_connected"))
    showInfoChangeDialog()
}

private fun DeviceDorreDetailActivity.reconnectWifi() {
    this@reconnectWifi.configWifiState(this)
}

private fun DeviceDorreDetailActivity.showInfoChangeDialog() {
    MessageDialog.DialogBuilder(this)
        .setMessage(AppPreferences.translate("XIN_XI_BIAN_HUA_TEXT"))
        .setCancel(AppPreferences.translate("SHAO_HOU"))
        .setConfirm(AppPreferences.translate("HAO_DE"))
        .setListener(object : MessageDialog.DialogCallback {
            // The user manager screen opens only when the device is connected and the command
            // phase is finished. The device is handed over through a static field.
            override fun onConfirm(dialogFragment: BaseDialog?) {
                if (DeviceDetailBaseActivity.mCurrentDeviceIsConnect
                    && DeviceDetailBaseActivity.isZhiLingFinish) {
                    DorreDeviceUserManagerActivity.mDevice = DeviceDetailBaseActivity.device
                    startActivity(DorreDeviceUserManagerActivity::class.java)
                } else {
                    ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
                }
            }
        }).show()
}

private fun DeviceDorreDetailActivity.readDeviceInfo(){
    LogUtils.logWithAppTag("$TAG1 readDeviceInfo")
    DeviceSyncManager.requestDeviceInfo(object : DeviceInfoInterface {
        override fun onDeviceInfo(device: Device?) {
            // The scale's firmware revision and model number overwrite the shared device's values,
            // becoming null if no device came back. The presenter then saves the device.
            DeviceDetailBaseActivity.device?.let { it.firmwareRevision = device?.firmwareRevision }
            DeviceDetailBaseActivity.device?.let { it.modelNumber = device?.modelNumber }

            presenter.updateDevice(DeviceDetailBaseActivity.device)

            // Names that DeviceUtils.isNotKnownModel accepts first have their scale users checked
            // against cloud accounts. Other devices pass the scale list straight to
            // syncSevenWeighInfo through DorreSevenWeighCallback.
            if (DeviceUtils.isNotKnownModel(DeviceDetailBaseActivity.device?.deviceName)) {
                LogUtils.logInfoTagged(this@readDeviceInfo.TAG, "readDeviceInfo 支持离线解绑")
                this@readDeviceInfo.checkDeviceUserAndDeleteDorre()
            } else {
                DeviceSyncManager.getUserList(
                    DorreSevenWeighCallback(this@readDeviceInfo))
            }
        }
    })
}

private fun DeviceDorreDetailActivity.retrySyncUserCallback(context: Context): SyncUserInfoInterface{
    return object : SyncUserInfoInterface {
        /**
         * With isSyncingUserList set, success or failure both send the scale into measurement and
         * tell the scale device listener the user sync has ended. Without it, the flow continues
         * with configWifiState, and only a failure shows the error dialog.
         */
        override fun onConfirmCurrentUserInfoSuccess() {
            if (DeviceDorreDetailActivity.isSyncingUserList) {
                sendScaleToMeasure()
                hideSynDialog(AppPreferences.translate("CHENG_GONG"), 200)
                DeviceEventRegistry.scaleDeviceListener?.onSyncUserInfoEnd()
            } else {
                hideSynDialog(AppPreferences.translate("CHENG_GONG"), 200)
                configWifiState(context)
            }
        }
        override fun onConfirmCurrentUserInfoFail() {
            if (DeviceDorreDetailActivity.isSyncingUserList) {
                sendScaleToMeasure()
                hideSynDialog(AppPreferences.translate("CHENG_GONG"), 200)
                DeviceEventRegistry.scaleDeviceListener?.onSyncUserInfoEnd()
            } else {
                hideSynErrDialog(AppPreferences.translate("SHI_BAI"), 200)
                configWifiState(context)
            }
        }
    }
}
/**
 * 监听设备指令事件
 */
fun DeviceDorreDetailActivity.listenDeviceEvents() {
    DeviceSyncManager.registerModeChangeInterface(object : DeviceModeChangeInterface {
        override fun onModeChange(errType: Int, sn: Int) {
            // errType 2 with sn 1 restarts the chain from checkScaleAndVerify. Any other sn
            // fetches app config, clears the stored user-list MD5 for this MAC and shows a tip
            // dialog.
            if (errType == 2) {
                if (sn == 1) {
                    this@listenDeviceEvents.checkScaleAndVerify()
                } else {
                    DeviceHelper.fetchAppConfig { }
                    val message = AppPreferences.translate("SHE_BEI_YI_HUI_FU_CHU_CHANG")
                    // Clearing the saved MD5 for this MAC resets the stored user-list fingerprint.
                    AppPreferences.setUserListMd5("", DeviceDetailBaseActivity.device?.deviceMac)

                    this@listenDeviceEvents.showTipDialog("", message)
                }
                //己恢复出厂设置了
            }
        }

        // A finished mode change also restarts the chain from checkScaleAndVerify.
        override fun onModeChangeFinish() {
            this@listenDeviceEvents.checkScaleAndVerify()
        }
    })
}

/**
 * 监听Wifi状态事件
 */
fun DeviceDorreDetailActivity.listenWifiEvents() {
    // Nothing is registered for scales that are not Wi-Fi capable.
    if (DeviceConfigRepository.isWifiScale(DeviceDetailBaseActivity.device?.deviceFuncType)) {
        DeviceSyncManager.requestModeChange(object : DeviceModeChangeInterface {
            override fun onConfigWifiState(modeState: Int) {
                // Mode 1 closes a Wi-Fi setup dialog that configWifiState left open and drops the
                // reference.
                if (modeState == 1 && this@listenWifiEvents.wifiDialog != null) {
                    wifiDialog?.dismiss()
                    wifiDialog = null
                }

            }
        })
    }
}

/**
 * 检查设备用户并执行删除操作
 */
fun DeviceDorreDetailActivity.checkDeviceUserAndDeleteDorre() {
    LogUtils.logWithAppTag("$TAG  checkDeviceUserAndDeleteDorre")

    val deviceMac = DeviceDetailBaseActivity.device?.deviceMac
    // Without a MAC, nothing is requested and the chain stops here.
    if (deviceMac != null) {
        getDeviceApi().getUserDeviceByAdmin(deviceMac)
            .subscribe(object : NetDataObserverImpl<List<DeviceAccountVo>>() {
                override fun onResponse(accounts: List<DeviceAccountVo>?, pageNo: Int) {
                    LogUtils.logWithAppTag("${this@checkDeviceUserAndDeleteDorre.TAG}  checkDeviceUserAndDeleteDorre: $accounts")
                    // A null or empty account list skips the deletion check and sends seven-day
                    // data with no scale users.
                    if (accounts != null && accounts.isNotEmpty()) {
                        val callback = DorreCloudAccountCallback(this@checkDeviceUserAndDeleteDorre, accounts)
                        DeviceSyncManager.getUserList(callback)
                    } else {
                        LogUtils.logWithAppTag("${this@checkDeviceUserAndDeleteDorre.TAG} checkDeviceUserAndDeleteDorre 云端没有该设备的绑定账号")
                        this@checkDeviceUserAndDeleteDorre.syncSevenWeighInfo(null)
                    }
                }
            })
    }
}

/**
 * 删除账号信息
 */
fun DeviceDorreDetailActivity.deleteAccountIdsDorre(
    list: List<PPUserModel>?,
    accountIds: List<String>?,
    accounts: List<DeviceAccountVo>,
) {
    // Handles one account ID per round, the one at syncIndex, by sending a user model built with
    // only that ID. For example, with IDs [a, b]: a is sent at index 0, an update reply moves to
    // index 1 and sends b, and index 2 ends the loop with syncSevenWeighInfo. An onUserAdded reply
    // leaves the loop early.
    if (accountIds != null && accountIds.size > 0 && syncIndex < accountIds.size) {
        val user = PPUserModel.Builder().setUserID(accountIds[syncIndex]).build()
        LogUtils.logWithAppTag("$TAG deleteAccountIdsDorre userID:${user.userID}")
        DeviceSyncManager.sendUserInfo(
            user,
            object : SyncUserListener{
                override fun onUserUpdated(errorModel: PPUserModel?) {
                    syncIndex = syncIndex + 1
                    this@deleteAccountIdsDorre.deleteAccountIdsDorre(list, accountIds, accounts)
                }

                override fun onUserAdded(ppUserModel: PPUserModel?) {
                    this@deleteAccountIdsDorre.syncSevenWeighInfo(list)
                }

            }
        )
    } else {
        this@deleteAccountIdsDorre.syncSevenWeighInfo(list)
    }
}
