/*
 * Shows the detail screen for one scale and drives it through DeviceSdkFacade. After MTU
 * negotiation it ends the device session, reads the battery level, optionally reads the body-fat
 * module switch, and then registers the scale listener. Measuring starts in one of two ways:
 * startMeasure sends the start command and opens MeasureBodyFatActivity, or onDataChange opens
 * that screen when a positive weight arrives. State is shared through static fields: the companion
 * flags here and DeviceDetailBaseActivity.device. Most actions are gated by the base-class flags
 * isConnect, mCurrentDeviceIsConnect and isSyncUserInfoEnd.
 */
package com.dornenex.device.ui.manager.detail

import android.content.Intent
import android.view.View
import com.hjq.bar.TitleBar
import com.dornenex.device.ui.common.BorreDeviceUserManagerActivity
import com.dornenex.device.ui.common.DeviceBorreAccountManagerActivity
import com.dornenex.device.ui.common.MeasureBodyFatActivity
import com.dornenex.device.ui.manager.DeviceDetailBaseActivity
import com.dornenex.device.ui.manager.DeviceSettingActivity
import com.dornenex.device.ui.manager.createScaleStateListener
import com.dornenex.device.ui.manager.showUserSelectMenuByType
import com.dornenex.device.ui.manager.updateConnectStatus
import com.dornenex.mvpbase.api.MemberVo
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.ppbase.util.Logger
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.xin.basedevice.MediaPlayerScaleHelper
import com.dornenex.xin.db.bean.UserInfo
import com.norveto.ppscale.vo.PPScaleSendState
import unnamed.AppPreferences
import unnamed.DeviceEventRegistry
import unnamed.DeviceManager
import unnamed.DeviceModeSwitchListener
import unnamed.DeviceRepository
import unnamed.DeviceSdkFacade
import unnamed.DeviceUtils
import unnamed.ActivityTracker
import unnamed.MeasureWeightGuideDialog
import unnamed.AppLogger
import unnamed.ReadDevicePowerInterface
import unnamed.SendStateCallback
import unnamed.SyncUserInfoInterface
import unnamed.ToastUtils
import unnamed.UserInfoRepository

class DeviceBorreDetailActivity : DeviceDetailBaseActivity() {

    /**
     * Companion fields live for the whole process, so they carry over between instances of this
     * screen; onDestroy and onDisconnect reset some of them.
     */
    companion object {
        var tagCanOtaUpload = false
        /**
         * Set to true when startMeasure opens the measuring screen, and cleared again in
         * onDestroy.
         */
        var isClickMeasureFilter:Boolean = false
        /**
         * Read in initData to open the measuring screen on entry; startMeasure and onDisconnect
         * clear it.
         */
        var isDirectlyStartMeasure:Boolean = false
        // The scale user list changed: the next mode-2 result starts measuring directly.
        var isDirectSend: Boolean = false

    }



    /**
     * Overwritten by getDeviceHistoryData with the argument it is given, so the listener built by
     * createHistoryListener can tell a manual sync from an automatic one.
     */
    var isClickSyncHistoryMenu: Boolean = false

    var isSyncUserInfo = false

    //判断是否有新历史
    var isHasNewHistory: Boolean = false


    var deleteNum = 0

    var isGetWifiState:Boolean = true

    val memberList: MutableList<MemberVo> = arrayListOf()



    /**
     * Reads the battery through the SDK. The level is written onto the locally stored device
     * record found by MAC, and the connect status is refreshed only for a positive level. For
     * example, a level of 0 is saved but leaves the status as it was.
     */
    private fun registPowerListener() {
        DeviceSdkFacade.readDeviceBattery(object :ReadDevicePowerInterface{
            override fun onBatteryLevel(power: Int) {
                Logger.d(TAG + " onDevicePower power:" + power)
                //设置电量
                var device =
                    DeviceDetailBaseActivity.device
                if (device != null) {
                    var localDev = DeviceRepository.instance.getDeviceByMac(device.deviceMac)
                    // The level is only stored when a record for this MAC already exists; no new
                    // record is created.
                    if (null != localDev) {
                        localDev!!.devicePower = power
                        DeviceRepository.instance.saveDevice(localDev);
                    }
                    if (power > 0){
                        updateConnectStatus()
                    }
                }

            }
        })
    }


    /**
     * The stop command is sent from the query's callback, so it always follows the query, whatever
     * state comes back (including null).
     */
    override fun exitBaby() {
        super.exitBaby()
        DeviceSdkFacade.sendDeviceQuery(object : SendStateCallback {
            override fun onSendState(state: PPScaleSendState?) {
                DeviceSdkFacade.stopMeasure(null)
            }

        })
    }

    /**
     * Clears the new-history flag first, then syncs as though the user had chosen the sync menu.
     */
    override fun getBleHistoryData() {
        isHasNewHistory = false
        getDeviceHistoryData(true)
    }

    fun getBodyFatSwitch(){
        DeviceSdkFacade.getMeasureBodyFatModuleSwitch(object :
            DeviceModeSwitchListener {
            override fun onSwitched(state: Boolean) {
                // The switch is inverted into the module state: true becomes 0 and false becomes
                // 1. onMtuSuccess uses the same mapping.
                val moduleSate: Int = if (state) 0 else 1
                safeModuleSate = moduleSate;
            }
        })
    }


    /**
     * The "getting" dialog is always shown. The sync itself starts only if a UserInfo is stored
     * for the current uid; otherwise only the dialog appears.
     */
    fun getDeviceHistoryData(isClickSyncHistoryMenu: Boolean) {
        this.isClickSyncHistoryMenu = isClickSyncHistoryMenu
        Logger.d(
            "Borre syncHistory: 同步用户历史 isHasNewHistory:" + isHasNewHistory + " isClickSyncHistoryMenu:" + isClickSyncHistoryMenu
        )
        val pref = AppPreferences
        showSynDialog(pref.translate("ZHENG_ZAI_HUO_QU"))
        var userInfo =
            UserInfoRepository.instance.findByUid(AppPreferences.uid)
        if (userInfo != null){
            showSynHistoryDataDialogHas1sEvent()
            DeviceSdkFacade.syncUserHistory(
                userInfo, createHistoryListener()
            )
        }
    }

    /**
     * Syncs tourist history without any user record, using the same listener factory as the user
     * sync.
     */
    fun getTouristHistoryData() {
        AppLogger.e("getTouristHistoryData callback")
        Logger.d("syncHistory:同步游客历史")
        DeviceSdkFacade.syncTouristHistory(
            createHistoryListener()
        )

    }

    /**
     * Opens the account manager only when both the device and its MAC are non-null; otherwise the
     * call does nothing.
     */
    override fun handleDeviceUser() {
        var device = DeviceDetailBaseActivity.device
        if (device != null){
            var deviceMac = device.deviceMac
            if (deviceMac != null){
                DeviceBorreAccountManagerActivity.launch(this, deviceMac)
            }
        }
    }


    override fun initData() {
        super.initData()
        // On a direct start, the measuring screen opens and the start sound plays unless the user
        // type is 2 or 4. A null user also opens it. For example, type 3 opens the screen, while
        // type 2 skips it. The result callback is left empty.
        if (isDirectlyStartMeasure){
            var userInfo = userInfo
            if (userInfo == null || userInfo.getUserType() != 2){
                if (userInfo == null || userInfo.getUserType() != 4){
                    startActivityForResult(
                        MeasureBodyFatActivity::class.java,
                        object : BaseActivity.ActivityResultCallback {
                            override fun onActivityResult(resultCode: Int, data: Intent?) {
                            }
                        })
                    MediaPlayerScaleHelper.playStartMeasure(DeviceDetailBaseActivity.device?.deviceFuncType)
                }
            }
        }

        // 引导页面
        val pref = AppPreferences
        // The guide is shown while showDeviceFlag is 0. It cannot be cancelled, so only confirming
        // closes it, and confirming sets the flag to 1 so the guide is not shown again.
        if (pref.showDeviceFlag == 0) {
            MeasureWeightGuideDialog.Builder(this).setCancelable(false)
                .setContentTitle(pref.translate("Measure_Weight_Yin_Dao"))
                .setListener(object : MeasureWeightGuideDialog.Listener {
                    override fun onConfirm(dialog: BaseDialog?) {
                        pref.showDeviceFlag = 1
                        dialog?.dismiss()
                    }
                }).show()
        }
    }

    override fun initView() {
        super.initView()
        var device = DeviceDetailBaseActivity.device
        // Both branches hide the share setting bar, so ownership does not change what is shown
        // here; the member setting bar is always made visible.
        if (device != null && device.isOwner == 1 ) {
            mShareDeviceSettingBar?.visibility = View.GONE
        } else {
            mShareDeviceSettingBar?.visibility = View.GONE
        }
        mDeviceMemberSettingBar?.visibility = View.VISIBLE
    }
    override fun jumperMemberManager() {
        // An empty MAC is passed when no device is set.
        BorreDeviceUserManagerActivity.launch(this, DeviceDetailBaseActivity.device?.deviceMac ?: "",DeviceDetailBaseActivity.device)
    }

    /**
     * After any returned result, a positive babyStep goes back to 0. The body-fat switch is read
     * again when the device type has the safe function.
     */
    override fun onActivityResult(requestCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, data)
        if (babyStep > 0) {
            babyStep = 0
        }
        val flag: Boolean = DeviceUtils.hasSafeFunc(DeviceDetailBaseActivity.device?.deviceFuncType)
        if (flag) getBodyFatSwitch();
    }

    /**
     * Opens the measuring screen with the weight in the "curentValue" extra only when the page is
     * visible, the value is positive, and the top activity is not already MeasureBodyFatActivity.
     * Activities are compared by class name, which keeps repeated readings from stacking duplicate
     * screens. The static deviceInfo is set before these checks.
     */
    override fun onDataChange(measureData: Double) {
        if (isPagerVisible) {
            MeasureBodyFatActivity.deviceInfo = DeviceDetailBaseActivity.device
            var currentActivity = ActivityTracker.instance.currentActivity
            if (currentActivity != null) {
                if (currentActivity::class.java.name != MeasureBodyFatActivity::class.java.name) {
                    if ( measureData > 0) {
                        val intent =
                            Intent(context, MeasureBodyFatActivity::class.java)
                        intent.putExtra("curentValue", measureData)
                        startActivity(intent)
                    }

                }

            }
        }
    }


    /**
     * Resets static flags that would otherwise outlive this screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        DeviceDetailBaseActivity.isZhiLingFinish = false
        isClickMeasureFilter = false
    }

    /**
     * Marks the user sync as ended so it no longer blocks the gates that check isSyncUserInfoEnd.
     * It also cancels any pending direct start.
     */
    override fun onDisconnect() {
        isSyncUserInfoEnd = true
        isDirectlyStartMeasure = false
    }

    /**
     * Order after MTU: end the session, read the battery, then register the scale listener. With
     * the safe function, registration waits for the switch callback, so safeModuleSate is set
     * before the listener exists.
     */
    override fun onMtuSuccess() {
        DeviceSdkFacade.finishDeviceSession()
        //设置电量
        registPowerListener()
        val flag: Boolean = DeviceUtils.hasSafeFunc(DeviceDetailBaseActivity.device?.deviceFuncType)
        if (flag)
            DeviceSdkFacade.getMeasureBodyFatModuleSwitch(object:
                DeviceModeSwitchListener {
                override fun onSwitched(state: Boolean) {
                    val moduleSate = if (state) 0 else 1
                    safeModuleSate = moduleSate;
                    this@DeviceBorreDetailActivity.registerScaleListener()
                }

            })
        else
            this@DeviceBorreDetailActivity.registerScaleListener()

    }

    /**
     * When connected, the battery read refreshes the status, but only for a positive level; when
     * disconnected, the status is refreshed directly.
     */
    override fun onResume() {
        super.onResume()
        if (DeviceManager.isDeviceConnected(DeviceDetailBaseActivity.device)) {
            registPowerListener()
        } else {
            //显示没有连接或者没有电量
            updateConnectStatus()
        }
    }

    /**
     * While connected, settings open only after user sync has ended, and the tap is ignored
     * otherwise. While disconnected they open at once. The static DeviceSettingActivity.device is
     * set before each launch.
     */
    override fun onRightClick(titleBar: TitleBar?) {
        if (DeviceDetailBaseActivity.mCurrentDeviceIsConnect && isConnect) {
            if (isSyncUserInfoEnd) {
                DeviceSettingActivity.device = DeviceDetailBaseActivity.device
                startActivityForResult(DeviceSettingActivity::class.java, this@DeviceBorreDetailActivity)

            }
        } else {
            DeviceSettingActivity.device = DeviceDetailBaseActivity.device
            startActivityForResult(DeviceSettingActivity::class.java, this@DeviceBorreDetailActivity)

        }
    }

    /**
     * Sends the start command; once the send callback fires, it tells the global scale listener
     * that weighing has begun.
     */
    fun sendScaleToMeasure(){
        Logger.e("sendScaleToMeasure isDirectlyStartMeasure: " + isDirectlyStartMeasure )
        DeviceSdkFacade.startMeasureWithScaleListener(
            createScaleStateListener(),
            object : SendStateCallback {
                override fun onSendState(state: PPScaleSendState?) {
                    Logger.e("sendScaleToMeasure startMeasure")
                    DeviceEventRegistry.scaleDeviceListener?.onWeightMeasureing()
                }

            }
        )
    }

    /**
     * Like sendScaleToMeasure, but after the send callback it reloads the user for the current
     * uid. Infant or pet users get safeModuleSate 0 and a time sync, with no user confirmation.
     * Other users are confirmed on the scale, and sync end plus time sync follow whether
     * confirmation succeeds or fails. If no user is found, only the weighing notice is sent.
     */
    fun sendScaleToMeasure2(){
        Logger.e("sendScaleToMeasure isDirectlyStartMeasure: " + isDirectlyStartMeasure )

        DeviceSdkFacade.startMeasureWithScaleListener(
            createScaleStateListener(),
            object : SendStateCallback {
                override fun onSendState(state: PPScaleSendState?) {
                    Logger.e("sendScaleToMeasure startMeasure")
                    DeviceEventRegistry.scaleDeviceListener?.onWeightMeasureing()

                    //确保每次都是当前选中的用户
                    val currentUserInfo =
                        UserInfoRepository.instance.findByUid(AppPreferences.uid)
                    if (currentUserInfo != null) {
                        //是婴儿或宠物
                        val isBabyOrPetFlag = UserInfoRepository.instance.isInfantOrPet(currentUserInfo)
                        if (isBabyOrPetFlag) {
                            safeModuleSate = 0
                            this@DeviceBorreDetailActivity.syncTime24()
                        } else {
                            DeviceSdkFacade.confirmCurrentUser(currentUserInfo, object :
                                SyncUserInfoInterface {
                                override fun onConfirmCurrentUserInfoSuccess() {
                                    DeviceEventRegistry.scaleDeviceListener?.onSyncUserInfoEnd()
                                    //设置24小时制
                                    this@DeviceBorreDetailActivity.syncTime24()
                                }

                                override fun onConfirmCurrentUserInfoFail() {
                                    DeviceEventRegistry.scaleDeviceListener?.onSyncUserInfoEnd()
                                    //设置时间
                                    this@DeviceBorreDetailActivity.syncTime24()
                                }
                            })
                        }
                    }
                }

            }
        )



    }
    /**
     * Requires a connection and a finished user sync; while connected but still syncing, nothing
     * happens. Devices with calc type 1 get a toast and stop here. Infant or pet users start
     * measuring, then send babyStep and the step-1 weight. Other users get the user select menu.
     */
    override fun startBaby(step: Int) {

        if (DeviceDetailBaseActivity.mCurrentDeviceIsConnect && isConnect) {
            if (isSyncUserInfoEnd) {
                DeviceDetailBaseActivity.device?.let {
                    if (it.deviceCalcuteType == 1){
                        ToastUtils.show(
                            AppPreferences.translate("DOES_NOT_SUPPORT_BABY_WEIGHING")
                        )
                        return
                    }
                }
                val babyUserInfo =  userInfo
                if(UserInfoRepository.instance.isInfantOrPet(babyUserInfo)){
                    DeviceSdkFacade.startMeasureWithScaleListener(
                        createScaleStateListener(),
                        object : SendStateCallback {
                            override fun onSendState(state: PPScaleSendState?) {
                                DeviceSdkFacade.sendDataWithValue(
                                    babyStep, babyStep1Weight,
                                    object : SendStateCallback {
                                        override fun onSendState(state: PPScaleSendState?) {

                                        }
                                    }
                                )
                            }
                        }
                    )
                    // The base step handling runs right after the measure command is queued,
                    // without waiting for its callback.
                    super.startBaby(step)
                } else{
                    showUserSelectMenuByType(step)
                }
            }
        } else {
            ToastUtils.show(
                AppPreferences.translate("SHE_BEI_WEI_LIAN")
            )
        }
    }

    /**
     * Needs a connection and an enabled start button; both failures show the same "not connected"
     * toast. Order on success: send the start command, clear the direct-start flag, set the filter
     * flag, then open the measuring screen with this activity as the result callback.
     */
    override fun startMeasure() {
        if (DeviceDetailBaseActivity.mCurrentDeviceIsConnect && isConnect) {
            if (mDeviceDetailStartMeasureLL?.isEnabled == true){
                sendScaleToMeasure()
                isDirectlyStartMeasure = false
                isClickMeasureFilter = true
                startActivityForResult(
                    MeasureBodyFatActivity::class.java,
                    this
                )

            }else{
                ToastUtils.show(
                    AppPreferences.translate("SHE_BEI_WEI_LIAN")
                )
            }
        } else {
            ToastUtils.show(
                AppPreferences.translate("SHE_BEI_WEI_LIAN")
            )
        }

    }

    /**
     * The base class updates the step first, so the values sent are the ones it has just set; the
     * send result is ignored.
     */
    override fun startStep2Baby(measureData: Double) {
        super.startStep2Baby(measureData)
        DeviceSdkFacade.sendDataWithValue(
            babyStep,
            babyStep1Weight,
            object : SendStateCallback {
                override fun onSendState(state: PPScaleSendState?) {

                }

            }
        )
    }


    /**
     * Confirms the chosen user on the scale only when connected and user sync has ended. A null
     * user returns silently, and the outcome is only logged.
     */
    override fun switchUser(tagUserInfo: UserInfo?) {
        if (isConnect && isSyncUserInfoEnd) {
            if (tagUserInfo == null) {
                return
            }
            //同步用户信息
            DeviceSdkFacade.confirmCurrentUser(tagUserInfo, object : SyncUserInfoInterface {
                override fun onConfirmCurrentUserInfoSuccess() {
                    LogUtils.logWithAppTag("switchUser onConfirmCurrentUserInfoSuccess")

                }

                override fun onConfirmCurrentUserInfoFail() {
                    LogUtils.logWithAppTag("switchUser onConfirmCurrentUserInfoFail")

                }

            })

        }else{
            LogUtils.logWithAppTag("switchUser isConnect:"+isConnect+" isSyncUserInfoEnd:"+isSyncUserInfoEnd)
        }

    }


}
