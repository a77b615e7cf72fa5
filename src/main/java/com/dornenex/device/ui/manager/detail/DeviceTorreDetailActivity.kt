/*
 * Drives the detail screen of a connected scale, sending every device command through
 * `DeviceController` and reacting to its asynchronous callbacks. Once the link's MTU is set,
 * `onMtuSuccess` reads the battery and starts default measuring. Its bind-state callback then
 * either starts a direct measurement, syncs the clock, or first replays the baby/pet step values
 * before syncing. Device, connection and baby/pet flags live in the shared `StaticState`, and the
 * companion flag `isDirectlyStartMeasure` carries a "measure at once" request between screens.
 * Each follow-up command is issued only from the previous command's callback, so the order listen,
 * send or confirm, then sync time is kept.
 */
package com.dornenex.device.ui.manager.detail

import com.dornenex.device.ui.manager.DeviceDetailBaseActivity.StaticState
import android.content.Intent
import android.view.View
import com.hjq.bar.TitleBar
import com.dornenex.device.ui.common.DeviceAccountManagerActivity
import com.dornenex.device.ui.common.DeviceBorreAccountManagerActivity
import com.dornenex.device.ui.common.FingerUserManagerActivity
import com.dornenex.device.ui.common.MeasureBodyFatActivity
import com.dornenex.device.ui.common.TorreDeviceUserManagerActivity
import com.dornenex.device.ui.manager.DeviceDetailBaseActivity
import com.dornenex.device.ui.manager.DeviceSettingActivity
import com.dornenex.device.ui.manager.createHistoryListener
import com.dornenex.device.ui.manager.syncTime
import com.dornenex.device.ui.manager.updateConnectStatus
import com.dornenex.device.ui.manager.createScaleStateListener
import com.dornenex.device.ui.manager.showRemoveDeviceDialog
import com.dornenex.device.ui.manager.showUserSelectMenuByType
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.vo.DeviceAdvanceHelper
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.xin.basedevice.MediaPlayerScaleHelper
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.db.bean.UserInfo
import com.norveto.ppscale.vo.PPScaleSendState
import unnamed.AppPreferences
import unnamed.DeviceConfigRepository
import unnamed.DeviceController
import unnamed.DeviceEventRegistry
import unnamed.DeviceHelper
import unnamed.DeviceInfoInterface
import unnamed.DeviceManager
import unnamed.DeviceModeChangeInterface
import unnamed.DeviceModeSwitchListener
import unnamed.DeviceRepository
import unnamed.DeviceUtils
import unnamed.AppLogger
import unnamed.MeasureWeightGuideDialog
import unnamed.SendStateCallback
import unnamed.SyncUserInfoInterface
import unnamed.ToastUtils
import unnamed.UserInfoRepository

/**
 * 托尔设备详情页面
 */
class DeviceTorreDetailActivity : DeviceDetailBaseActivity() {

    var deleteNum = 0
    /**是否由点击同步历史按钮触发 */
    var isClickSyncHistoryMenu = false
    /**判断是否有新的历史数据 */
    var isHasNewHistory = false
    /** 是否已同步过用户 */
    var isSyncUserInfo = false
    /**是否获取Wi-Fi状态 */
    var isGetWifiState = true

    /**
     * Because this flag sits in the companion object, it belongs to the class and not to one
     * screen. `initData` and the bind-state callback in `onMtuSuccess` read it, and `onDisconnect`
     * and `startMeasure` set it back to false.
     */
    companion object {
        /** 是否直接开始测量 */
        var isDirectlyStartMeasure: Boolean = false
    }

    /**
     * 监听设备电量
     */
    private fun registPowerListener() {
        // Reads the battery level once through a callback. The level is written onto the copy
        // loaded from `DeviceRepository` by MAC and saved there, and the connection status UI is
        // refreshed afterwards. `onMtuSuccess` calls this, and `onResume` calls it while the
        // device is connected.
        DeviceController.readDeviceBattery(object : DeviceInfoInterface {
            override fun onBatteryLevel(power: Int) {
                Logger.d("$TAG onDevicePower power:$power")
                // With no current device the reading is dropped and the status is not refreshed.
                if (StaticState.device != null){
                    // If the repository has no record for this MAC, nothing is saved, but
                    // `updateConnectStatus` still runs.
                    DeviceRepository.instance.getDeviceByMac(StaticState.device!!.deviceMac)?.apply {
                        this.devicePower = power
                        // 保存设备电量
                        DeviceRepository.instance.saveDevice(this)
                    }
                    updateConnectStatus()
                }
            }
        })
    }


    /**
     * After the base class leaves baby mode, a data command is sent, and measuring is stopped from
     * its callback whatever send state comes back.
     */
    override fun exitBaby() {
        super.exitBaby()
        DeviceController.sendDataCommand(object : SendStateCallback {
            override fun onSendState(state: PPScaleSendState?) {
                DeviceController.stopMeasure()
            }
        })
    }

    /**
     * 获取设备历史数据
     * 以点击同步历史的方式同步当前用户的历史数据
     */
    override fun getBleHistoryData() {
        // The new-history flag is cleared before a manual sync, so this run starts from "no new
        // history".
        isHasNewHistory = false
        getHistory(true)
    }

    /**
     * 获取体脂测量开关状态
     * 此函数用于获取体脂测量模块的开关状态，并根据返回值更新界面上的安全模块状态
     */
    fun getBodyFatSwitch() {
        // `sendScaleToMeasure` calls this after confirming the user, on both success and failure.
        // The result arrives asynchronously in `safeModuleSate`, so code reading that field right
        // after this call may still see the old value.
        DeviceController.getMeasureBodyFatModuleSwitch(object : DeviceModeSwitchListener{
            override fun onSafeModuleChanged(enabled: Boolean) {
                // 0:开  1:关
                safeModuleSate = if (!enabled) 1 else 0
            }
        })
    }

    /**
     * 获取历史数据
     * @param isClickSyncHistoryMenu 是否是从点击同步历史按钮调用的
     */
    fun getHistory(isClickSyncHistoryMenu: Boolean) {
        // The argument is stored on the instance, so the value outlives this call while the
        // history sync runs asynchronously.
        this.isClickSyncHistoryMenu = isClickSyncHistoryMenu

        // 同步用户历史
        Logger.d("syncHistory: 同步用户历史 isHasNewHistory:$isHasNewHistory isClickSyncHistoryMenu:$isClickSyncHistoryMenu")
        // If no user is stored for the saved uid, nothing happens: no dialog is shown and no sync
        // starts.
        val userInfo = UserInfoRepository.instance.findByUid(AppPreferences.getUid())
        if (userInfo != null) {
            showSynHistoryDataDialogHas1sEvent()
            AppLogger.tag("弹窗").d("syncUserHistory弹窗任务开始")
            AppLogger.i("getHistory")
            // 同步用户对应的历史数据
            DeviceController.syncUserHistory(userInfo, createHistoryListener())
        }
    }

    /**
     * Syncs tourist history with the same listener factory that `getHistory` uses, but without
     * showing the sync dialog first.
     */
    fun getTouristHistoryData() {
        Logger.d("syncHistory:同步游客历史")
        DeviceController.syncTouristHistory(createHistoryListener())
    }

    /**
     * 处理设备用户管理方法
     * 此方法根据设备MAC地址和配置信息，决定启动哪个用户管理界面
     */
    override fun handleDeviceUser() {
        //获取设备的mac地址
        StaticState.device?.deviceMac?.let { deviceMac ->
            // 根据获取到的设备配置，决定启动的用户管理方法
            when(DeviceAdvanceHelper.getTorreUserManagerMethod(
                DeviceConfigRepository.getConfigById(
                    StaticState.device?.deviceSettingId)?.advancedConfig)){
                // 如果用户管理方法为1，则启动多用户管理界面
                1 -> DeviceBorreAccountManagerActivity.launch(this, deviceMac)
                // 否则启动账号管理界面，传递设备MAC和操作类型
                else -> DeviceAccountManagerActivity.start(
                    this,
                    deviceMac,
                    BaseActivity.Companion.JumType.DeviceAccountManagerActivityDelete.value
                )
            }
        }
    }

    /**
     * A direct measurement opens the measurement screen and plays the start sound. A null
     * `userInfo` also passes the type check: `null != 2` and `null != 4` are both true, so
     * measuring starts.
     */
    override fun initData() {
        super.initData()
        // 直接开始测量
        if (isDirectlyStartMeasure) {
            // 用户类型不为2和4时才开始测量
            if(userInfo?.userType != 2 && userInfo?.userType != 4){
                // The result callback is empty, so nothing here reacts when the measurement screen
                // closes.
                startActivityForResult(MeasureBodyFatActivity::class.java, object : BaseActivity.ActivityResultCallback {
                    override fun onActivityResult(requestCode: Int, intent: Intent?) {
                        // 测量结束
                    }
                })
                MediaPlayerScaleHelper.playStartMeasure(StaticState.device?.deviceFuncType)
            }
        }

        // 未显示过测量引导时弹出引导弹窗
        if (AppPreferences.getShowDeviceFlag() == 0) {
            // The guide dialog cannot be cancelled, so confirming it is the only way to close it.
            // Confirming sets the flag to 1, which keeps the dialog from showing again.
            MeasureWeightGuideDialog.Builder(this@DeviceTorreDetailActivity)
                .setCancelable(false)
                .setContentTitle(AppPreferences.translate("Measure_Weight_Yin_Dao"))
                .setListener(object : MeasureWeightGuideDialog.Listener {
                    // The flag is saved before the dismiss, so the dialog will not return even if
                    // the dismiss does not happen.
                    override fun onConfirm(dialog: BaseDialog?) {
                        // 本地存储
                        AppPreferences.setShowDeviceFlag(1)

                        dialog?.dismiss()
                    }
                })
                .show()
        }


    }

    override fun initView() {
        super.initView()
        // 设备分享设置
        if( StaticState.device != null && StaticState.device!!.isOwner == 1 ){
            mShareDeviceSettingBar?.visibility = View.GONE
        }else{
            mShareDeviceSettingBar?.visibility = View.GONE
        }

        // 若设备支持指纹
        if (DeviceUtils.hasFingerprintOrFlag(StaticState.device?.deviceFuncType)) {
            // Devices that report the bit-26 flag get a different right-hand label on the
            // fingerprint row.
            if(DeviceUtils.hasFlagBit26(StaticState.device?.deviceFuncType)){
                mDeviceDetailFingerprintLL?.setRightText(AppPreferences.translate("JIAO_ZHI_WEN_LU_RU"))
            }
            mDeviceDetailFingerprintLL?.visibility = View.VISIBLE
        }

        // 根据设备配置判断是否隐藏成员设置
        if(DeviceConfigRepository.isUnlimitedSupported(
            StaticState.device?.deviceSettingId,
            StaticState.device?.deviceProtocolType)){
            // When unlimited mode is supported, both the member row and the user row are hidden.
            // Otherwise only the member row is made visible, and the user row keeps whatever
            // visibility the base class gave it.
            mDeviceMemberSettingBar?.visibility = View.GONE
            mDeviceUserSettingBar?.visibility = View.GONE
        }else{
            mDeviceMemberSettingBar?.visibility = View.VISIBLE
        }
    }

    /**
     * Fingerprint devices must pass both connection flags before their user manager opens. Other
     * devices open `TorreDeviceUserManagerActivity` with no connection check. A null device is
     * passed on with an empty MAC.
     */
    override fun jumperMemberManager() {
        // 若该设备支持指纹
        if(DeviceUtils.hasFingerprintOrFlag(StaticState.device?.deviceFuncType)){
            // 若当前设备链接
            if (StaticState.mCurrentDeviceIsConnect && isConnect) {
                FingerUserManagerActivity.start(this, StaticState.device?.deviceMac ?: "", StaticState.device)
            } else ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
        }else{
            TorreDeviceUserManagerActivity.start(this, StaticState.device?.deviceMac ?: "", StaticState.device)
        }
    }

    /**
     * 当用户从另一个活动返回时调用的方法
     *
     * @param requestCode 请求码，用于标识请求的来源
     * @param data 从另一个活动返回时携带的意图，可能为null
     */
    override fun onActivityResult(requestCode: Int, data: Intent?) {
        // Any returned activity resets a non-zero `babyStep`, so the next baby flow starts again
        // from step 0.
        super.onActivityResult(requestCode, data)
        // 如果baby > 0则重置为0
        if (babyStep > 0) {
            babyStep = 0
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // `StaticState` outlives this screen, so this flag is cleared here to keep it from leaking
        // into the next detail screen.
        StaticState.isZhiLingFinish = false
    }

    override fun onDisconnect() {
        // Clearing `isSyncUserInfoEnd` blocks `startBaby` and `switchUser` until the user sync
        // ends again. Clearing the direct-measure flag keeps a reconnect from starting a
        // measurement by itself.
        isSyncUserInfoEnd = false
        isDirectlyStartMeasure = false
    }

    /**
     * Runs once the link's MTU is set. Device sync is stopped first, then the battery is read,
     * then default measuring starts with the bind-state listener below.
     */
    override fun onMtuSuccess() {
        Logger.d("$TAG onMtuSuccess - isBabyMeasure = ${StaticState.isBabyMeasure} isPetMeasure = ${StaticState.isPetMeasure}")
        // 停止设备同步
        DeviceController.stopDeviceSync()

        // 监听设备电量
        registPowerListener()

        // 监听设备状态变化
        DeviceController.startDefaultMeasure(object : DeviceModeChangeInterface {
            override fun onBindState(deviceType: Int, state: Int) {
                // Only device type 2 is handled; the listener ignores every other type.
                if (deviceType == 2) {
                    // 允许
                    if (state == 1) {
                        // 若用户直接开始测量
                        if (isDirectlyStartMeasure) {
                            Logger.d("$TAG sendScaleToMeasure2")
                            // A direct-measure request goes through `sendScaleToMeasure2`, which
                            // syncs the time itself once the user is confirmed.
                            sendScaleToMeasure2()
                        }
                        // 非测量状态
                        else{
                            // 非婴儿、宠物测量时直接同步时间
                            if (!StaticState.isBabyMeasure && !StaticState.isPetMeasure) {
                                syncTime(this@DeviceTorreDetailActivity)
                            } else {
                                // 婴儿或宠物测量时先发送测量数据
                                DeviceController.startDataListening(createScaleStateListener(),
                                    object : SendStateCallback{
                                        override fun onSendState(state: PPScaleSendState?) {
                                            DeviceController.sendValue(
                                                babyStep,
                                                babyStep1Weight,
                                                object : SendStateCallback{
                                                    override fun onSendState(state: PPScaleSendState?) {
                                                        // 同步时间
                                                        syncTime(this@DeviceTorreDetailActivity)
                                                    }
                                                })
                                        }
                                    }
                                )
                            }
                        }
                    } else {
                        // Any state other than 1 takes this path. It fetches the app config with
                        // an empty callback, overwrites the stored user-list digest for this MAC
                        // with an empty string, and shows the remove-device dialog with a blank
                        // title.
                        DeviceHelper.fetchAppConfig {  }
                        val message: String = AppPreferences.translate("SHE_BEI_YI_HUI_FU_CHU_CHANG")
                        AppPreferences.setUserListMd5("", StaticState.device?.deviceMac)
                        showRemoveDeviceDialog(
                            "",
                            message
                        )
                    }
                }
            }
        })
    }

    override fun onResume() {
        // When connected, `registPowerListener` refreshes the status itself after reading the
        // battery. When not connected, the status is refreshed directly.
        super.onResume()
        //刷新设备信息
        if(DeviceManager.isDeviceConnected(StaticState.device)){
            // 重新监听电量
            registPowerListener()
        }else{
            updateConnectStatus()
        }
    }

    override fun onRightClick(titleBar: TitleBar?) {
        // The settings screen receives the device through this static field, so the field must be
        // set before the activity starts.
        DeviceSettingActivity.device = StaticState.device
        startActivityForResult(DeviceSettingActivity::class.java, this)
    }

    /**
     * 通知设备开始测量，并确认当前用户
     */
    fun sendScaleToMeasure() {
        // `startMeasure` uses this. Once listening has started, it reports that weighing is in
        // progress, confirms the current user and then reads the body-fat switch.
        Logger.e("sendScaleToMeasure isDirectlyStartMeasure: $isDirectlyStartMeasure")
        DeviceController.startDataListening(createScaleStateListener(),
            object : SendStateCallback{
                override fun onSendState(state: PPScaleSendState?) {
                    Logger.e("sendScaleToMeasure startMeasure")

                    // 通知正在测量
                    DeviceEventRegistry.scaleDeviceListener?.onWeightMeasureing()

                    // The user is looked up again from the repository by the stored uid, not taken
                    // from the activity's `userInfo` field.
                    val userInfo = UserInfoRepository.instance.findByUid(AppPreferences.getUid())
                    // With no stored user, neither the confirm nor the switch read happens, and
                    // `safeModuleSate` keeps its previous value.
                    if (userInfo != null) {
                        // 用户类型为2或4时不确认用户
                        if (userInfo.userType != 2 && userInfo.userType != 4) {
                            DeviceController.confirmCurrentUser(userInfo, object :  SyncUserInfoInterface{
                                override fun onConfirmCurrentUserInfoSuccess() {
                                    // 确认用户信息成功
                                    getBodyFatSwitch()
                                }

                                override fun onConfirmCurrentUserInfoFail() {
                                    //确认用户信息失败
                                    getBodyFatSwitch()
                                }
                            })
                        }else{
                            // User types 2 and 4 skip the confirm and the switch read, and get
                            // `safeModuleSate` set to 0 directly.
                            safeModuleSate = 0
                        }
                    }
                }
            }
        )
    }

    /**
     * 通知设备开始测量，确认当前用户后同步时间
     */
    fun sendScaleToMeasure2() {
        // Works like `sendScaleToMeasure`, but after the confirm, whether it succeeds or fails, it
        // reports the end of the user sync and syncs the time instead of reading the body-fat
        // switch. With no stored user, the time is not synced.
        Logger.e("sendScaleToMeasure isDirectlyStartMeasure: $isDirectlyStartMeasure")
        DeviceController.startDataListening(createScaleStateListener(), object : SendStateCallback{
            override fun onSendState(state: PPScaleSendState?) {
                Logger.e("sendScaleToMeasure startMeasure")
                // 通知正在测量
                DeviceEventRegistry.scaleDeviceListener?.onWeightMeasureing()

                val userInfo = UserInfoRepository.instance.findByUid(AppPreferences.getUid())
                if (userInfo != null) {
                    // 用户类型为2或4时不确认用户
                    if (userInfo.userType != 2 && userInfo.userType != 4) {
                        DeviceController.confirmCurrentUser(userInfo, object :  SyncUserInfoInterface{
                            override fun onConfirmCurrentUserInfoSuccess() {
                                DeviceEventRegistry.scaleDeviceListener?.onSyncUserInfoEnd()
                                // 同步时间
                                syncTime(this@DeviceTorreDetailActivity)
                            }

                            override fun onConfirmCurrentUserInfoFail() {
                                DeviceEventRegistry.scaleDeviceListener?.onSyncUserInfoEnd()
                                // 同步时间
                                syncTime(this@DeviceTorreDetailActivity)
                            }
                        })
                    }else{
                        safeModuleSate = 0
                        // 同步时间
                        syncTime(this@DeviceTorreDetailActivity)
                    }
                }
            }
        })
    }

    /**
     * 启动婴儿模式
     * @param step 指定模式的详细步骤或状态
     */
    override fun startBaby(step: Int) {
        // 检查当前设备是否连接
        if(StaticState.mCurrentDeviceIsConnect && isConnect){
            // 检查同步用户信息是否已完成
            if (isSyncUserInfoEnd) {
                // 检查设备类型是否支持婴幼儿称重模式
                if (StaticState.device != null && StaticState.device?.deviceCalcuteType == 1) {
                    // A device with calculation type 1 refuses baby weighing, and only a toast is
                    // shown.
                    ToastUtils.show(AppPreferences.translate("DOES_NOT_SUPPORT_BABY_WEIGHING"))
                } else {
                    // 判断当前用户是否为婴幼儿
                    if(UserInfoRepository.instance.isInfantOrPet(userInfo)){
                        // `super.startBaby(step)` runs right after this call returns, without
                        // waiting for the listen and send callbacks, and the send result is
                        // ignored.
                        DeviceController.startDataListening(createScaleStateListener(), object : SendStateCallback{
                            override fun onSendState(state: PPScaleSendState?) {
                                DeviceController.sendValue(babyStep, babyStep1Weight, object : SendStateCallback{
                                    override fun onSendState(state: PPScaleSendState?) {}
                                })
                            }
                        })
                        super.startBaby(step)
                    }else{
                        // 显示用户选择菜单
                        showUserSelectMenuByType(step)
                    }
                }
            }
        }else{
            // The toast appears only when disconnected. When connected but the user sync has not
            // ended, the call silently does nothing.
            ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
        }
    }

    /**
     * Needs both connection flags and an enabled start-measure row. The user-confirm flow starts
     * first, then the direct flag is cleared and the measurement screen opens. Both failure
     * branches show the same not-connected toast.
     */
    override fun startMeasure() {
        // 检查设备是否已连接
        if (StaticState.mCurrentDeviceIsConnect && isConnect) {
            // 检查开始测量按钮是否可用
            if (mDeviceDetailStartMeasureLL?.isEnabled == true) {
                // 发送测量开始标志
                sendScaleToMeasure()
                isDirectlyStartMeasure = false
                startActivityForResult(MeasureBodyFatActivity::class.java,this)
            } else {
                ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
            }
        } else {
            ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
        }
    }

    /**
     * The base class runs first, then `babyStep` and `babyStep1Weight` are sent with whatever
     * values they hold after that. The send result is ignored.
     */
    override fun startStep2Baby(weight: Double) {
        super.startStep2Baby(weight)
        DeviceController.sendValue(babyStep, babyStep1Weight, object : SendStateCallback{
            override fun onSendState(state : PPScaleSendState?) {}
        })
    }

    /**
     * A user switch is sent only while connected and after the user sync has ended. A null `info`
     * is ignored without logging, and both confirm outcomes are only logged.
     */
    override fun switchUser(info: UserInfo?) {
        if (isConnect && isSyncUserInfoEnd) {
            if (info != null) {
                DeviceController.confirmCurrentUser(info, object : SyncUserInfoInterface {
                    override fun onConfirmCurrentUserInfoSuccess() {
                        LogUtils.logWithAppTag("switchUser onConfirmCurrentUserInfoSuccess")
                    }

                    override fun onConfirmCurrentUserInfoFail() {
                        LogUtils.logWithAppTag("switchUser onConfirmCurrentUserInfoFail")
                    }
                })
            }
        } else {
            LogUtils.logWithAppTag("switchUser isConnect:$isConnect isSyncUserInfoEnd:$isSyncUserInfoEnd")
        }
    }



    override fun updateDeviceInfo(info: Device?) {
        // Saving the device is handed entirely to the presenter.
        this.presenter.updateDevice(info)
    }
}
