/*
 * Runs the detail screen for one scale type and drives its measuring through ForreScaleHelper.
 * When the link reports MTU success, the screen closes the previous device session, starts battery
 * reporting and prepares the scale for weighing. It then takes one of three paths: the
 * direct-measure path, the baby/pet step path, or a plain time sync. Weight updates in
 * onDataChange open MeasureBodyFatActivity unless that page is already on top. Two companion flags
 * shared by every instance steer the flow, and while connected the start buttons do nothing until
 * isSyncUserInfoEnd is true.
 */
package com.dornenex.device.ui.manager.detail

import android.content.Intent
import com.hjq.bar.TitleBar
import com.dornenex.device.ui.common.MeasureBodyFatActivity
import com.dornenex.device.ui.manager.DeviceDetailBaseActivity
import com.dornenex.device.ui.manager.DeviceSettingActivity
import com.dornenex.device.ui.manager.createScaleStateListener
import com.dornenex.device.ui.manager.showUserSelectMenuByType
import com.dornenex.device.ui.manager.updateConnectStatus
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.ppbase.util.Logger
import com.dornenex.xin.basedevice.MediaPlayerScaleHelper
import com.norveto.ppscale.vo.PPScaleSendState
import unnamed.ActivityTracker
import unnamed.AppPreferences
import unnamed.DeviceEventRegistry
import unnamed.DeviceInfoInterface
import unnamed.DeviceManager
import unnamed.DeviceModeSwitchListener
import unnamed.DeviceRepository
import unnamed.ForreScaleHelper
import unnamed.MeasureWeightGuideDialog
import unnamed.SendStateCallback
import unnamed.ToastUtils
import unnamed.UserInfoRepository
import unnamed.syncTime24

class DeviceForreDetailActivity : DeviceDetailBaseActivity() {

    /**
     * These flags live in the companion, so they survive the activity and keep their values across
     * instances.
     */
    companion object {
        /**
         * Read in initData and onMtuSuccess to choose the direct-measure path; cleared on
         * disconnect and when the user starts a measurement by hand.
         */
        var isDirectlyStartMeasure = false

        /**
         * Set when the user starts a measurement by hand and reset in onDestroy; nothing in this
         * class reads it.
         */
        var isClickMeasureFilter = false
    }

    /**
     * Writes each battery reading into the stored device row whose MAC matches the current device.
     * The connection status is refreshed only when the reading is above zero, so a reading of 0
     * reaches the database but leaves the status view unchanged.
     */
    private fun registPowerListener() {
        ForreScaleHelper.readDeviceBattery(object : DeviceInfoInterface {
            override fun onBatteryLevel(power: Int) {
                Logger.d("$TAG onDevicePower power:$power")
                val device = DeviceDetailBaseActivity.device
                device?.let {
                    // If no stored row has this MAC, the power value is dropped.
                    DeviceRepository.instance.getDeviceByMac(it.deviceMac)?.let { deviceDb ->
                        deviceDb.devicePower = power
                        DeviceRepository.instance.saveDevice(deviceDb)
                    }
                    if (power > 0) {
                        updateConnectStatus()
                    }
                }
            }
        })
    }

    /**
     * Stops measuring only after the send callback fires, and does so whatever sendState is, null
     * included.
     */
    override fun exitBaby() {
        super.exitBaby()
        ForreScaleHelper.sendCommand(
            (object : SendStateCallback {
                override fun onSendState(sendState: PPScaleSendState?) {
                    ForreScaleHelper.stopMeasure(null)
                }
            })
        )
    }

    /**
     * Inverts the switch into safeModuleSate: true gives 0 and false gives 1.
     */
    fun getBodyFatSwitch() {
        ForreScaleHelper.getMeasureBodyFatModuleSwitch(object : DeviceModeSwitchListener {
            override fun onSwitched(switchData: Boolean) {
                var state = if (switchData) 0 else 1
                safeModuleSate = state
            }
        })
    }

    override fun initData() {
        super.initData()
        if (isDirectlyStartMeasure) {
            var userInfo = userInfo

            // The measuring page opens and the start prompt plays only when there is no user or
            // the user's type is neither 2 nor 4.
            if (userInfo == null || userInfo.userType != 2) {
                userInfo = userInfo
                if (userInfo == null || userInfo?.userType != 4) {
                    // The result callback is empty, so the outcome of this launch is ignored.
                    startActivityForResult(MeasureBodyFatActivity::class.java, object : BaseActivity.ActivityResultCallback {
                        override fun onActivityResult(resultCode: Int, data: Intent?) {
                        }
                    })
                    MediaPlayerScaleHelper.playStartMeasure(DeviceDetailBaseActivity.device?.deviceFuncType)
                }
            }
        }

        // The guide cannot be cancelled, and only its confirm button sets the flag to 1, so it
        // appears on every initData until the user confirms it.
        val mShowDeviceFlag = AppPreferences.showDeviceFlag
        if (mShowDeviceFlag == 0) {
            MeasureWeightGuideDialog.Builder(this)
                .setCancelable(false)
                .setContentTitle(AppPreferences.translate("Measure_Weight_Yin_Dao"))
                .setListener(object : MeasureWeightGuideDialog.Listener {
                    override fun onConfirm(dialog: BaseDialog?) {
                        AppPreferences.showDeviceFlag = 1
                        dialog?.dismiss()
                    }

                })
                .show()
        }
    }

    override fun initView() {
        super.initView()
    }

    /**
     * Whatever the result, babyStep returns to 0, so the next baby/pet weighing starts again from
     * its first step.
     */
    override fun onActivityResult(resultCode: Int, data: Intent?) {
        super.onActivityResult(resultCode, data)
        babyStep = 0
    }

    /**
     * Ignored while the pager is hidden. Otherwise the measuring page opens only if it is not
     * already on top and the weight is positive: 0.0 is dropped, and 62.5 opens the page with
     * extra "curentValue" = 62.5. With no tracked current activity, nothing happens.
     */
    override fun onDataChange(data: Double) {
        if (!isPagerVisible) {
            return
        }
        MeasureBodyFatActivity.deviceInfo = DeviceDetailBaseActivity.device
        var topActivity = ActivityTracker.instance.currentActivity
        if (topActivity != null) {
            val activityName = topActivity.javaClass.name
            if (activityName != MeasureBodyFatActivity::class.java.name && data > 0) {
                var intent = Intent(context, MeasureBodyFatActivity::class.java).apply {
                    putExtra("curentValue", data)
                }
                startActivity(intent)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        isClickMeasureFilter = false
    }

    /**
     * Marks the sync as finished so the start buttons are not stuck waiting, and clears the direct
     * flag so the next connection takes the normal path.
     */
    override fun onDisconnect() {
        isSyncUserInfoEnd = true
        isDirectlyStartMeasure = false
    }

    /**
     * Order matters: the old session ends before battery reporting and weigh preparation begin.
     */
    override fun onMtuSuccess() {
        ForreScaleHelper.finishDeviceSession()
        registPowerListener()
        // This preparation always runs; on the direct path sendScaleToMeasure2 runs a second
        // preparation of its own.
        sendScaleToMeasure()

        if (isDirectlyStartMeasure) {
            sendScaleToMeasure2()
        } else {
            // The nested callbacks force the order: prepare, then send the stored baby step and
            // weight, then sync time.
            if (DeviceDetailBaseActivity.isBabyMeasure || DeviceDetailBaseActivity.isPetMeasure) {
                ForreScaleHelper.prepareScaleData(
                    createScaleStateListener(),
                    object : SendStateCallback {
                        override fun onSendState(sendState: PPScaleSendState?) {
                            ForreScaleHelper.sendCommandWithValue(
                                babyStep,
                                babyStep1Weight,
                                object : SendStateCallback {
                                    override fun onSendState(sendState: PPScaleSendState?) {
                                        this@DeviceForreDetailActivity.syncTime24()
                                    }
                                })
                        }
                    })
            } else {
                syncTime24()
            }
        }
    }

    /**
     * A connected device gets battery reporting, which also updates the status once a positive
     * reading arrives; a disconnected device has its status refreshed straight away.
     */
    override fun onResume() {
        super.onResume()
        if (DeviceManager.isDeviceConnected(DeviceDetailBaseActivity.device)) {
            registPowerListener()
        } else {
            updateConnectStatus()
        }
    }

    /**
     * Both branches open settings. The only difference is that while connected the click is
     * ignored until the user-info sync has finished.
     */
    override fun onRightClick(view: TitleBar?) {
        if (DeviceDetailBaseActivity.mCurrentDeviceIsConnect && isConnect) {
            if (!isSyncUserInfoEnd) {
                return
            }
            DeviceSettingActivity.device = DeviceDetailBaseActivity.device
            startActivityForResult(DeviceSettingActivity::class.java, this)
        } else {
            DeviceSettingActivity.device = DeviceDetailBaseActivity.device
            startActivityForResult(DeviceSettingActivity::class.java, this)
        }
    }

    /**
     * Prepares the scale and tells the registered scale listener, if there is one, that weighing
     * is under way.
     */
    fun sendScaleToMeasure() {
        Logger.e("sendScaleToMeasure isDirectlyStartMeasure: $isDirectlyStartMeasure")
        ForreScaleHelper.prepareScaleData(
            createScaleStateListener(),
            object : SendStateCallback {
                override fun onSendState(sendState: PPScaleSendState?) {
                    Logger.e("sendScaleToMeasure startMeasure")
                    DeviceEventRegistry.scaleDeviceListener?.onWeightMeasureing()
                }
            })
    }

    /**
     * Does the same as sendScaleToMeasure, then looks up the user stored under AppPreferences.uid.
     * For an infant or pet it sets safeModuleSate to 0 before syncing time; other users only sync
     * time. If no user is found, time is not synced.
     */
    fun sendScaleToMeasure2() {
        Logger.e("sendScaleToMeasure isDirectlyStartMeasure: $isDirectlyStartMeasure")
        ForreScaleHelper.prepareScaleData(
            createScaleStateListener(),
            object : SendStateCallback {
                override fun onSendState(sendState: PPScaleSendState?) {
                    Logger.e("sendScaleToMeasure startMeasure")
                    DeviceEventRegistry.scaleDeviceListener?.onWeightMeasureing()

                    var userInfo = UserInfoRepository.instance.findByUid(AppPreferences.uid)
                    if (userInfo != null) {
                        if (UserInfoRepository.instance.isInfantOrPet(userInfo)) {
                            safeModuleSate = 0
                            this@DeviceForreDetailActivity.syncTime24()
                        } else {
                            this@DeviceForreDetailActivity.syncTime24()
                        }
                    }

                }
            })
    }

    /**
     * Requires a connection and a finished sync, and refuses devices whose deviceCalcuteType is 1.
     * For an infant/pet user it queues the prepare-then-send chain and calls super.startBaby at
     * once, without waiting for those callbacks; for anyone else it shows the user menu instead.
     */
    override fun startBaby(flag: Int) {
        if (DeviceDetailBaseActivity.mCurrentDeviceIsConnect && isConnect) {
            if (!isSyncUserInfoEnd) {
                return
            }
            DeviceDetailBaseActivity.device?.let {
                if (it.deviceCalcuteType == 1) {
                    ToastUtils.show(AppPreferences.translate("DOES_NOT_SUPPORT_BABY_WEIGHING"))
                    return
                }
            }

            if (UserInfoRepository.instance.isInfantOrPet(userInfo)) {
                ForreScaleHelper.prepareScaleData(
                    createScaleStateListener(),
                    object : SendStateCallback {
                        override fun onSendState(sendState: PPScaleSendState?) {
                            ForreScaleHelper.sendCommandWithValue(
                                babyStep,
                                babyStep1Weight,
                                object : SendStateCallback {
                                    override fun onSendState(sendState: PPScaleSendState?) {
                                    }
                                })
                        }
                    })
                super.startBaby(flag)
            } else {
                showUserSelectMenuByType(flag)
                return
            }
        } else {
            ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
        }
    }

    /**
     * Clears the direct flag before opening the page, so a later MTU success takes the normal
     * path.
     */
    override fun startMeasure() {
        if (DeviceDetailBaseActivity.mCurrentDeviceIsConnect && isConnect) {
            if (!isSyncUserInfoEnd) {
                return
            }
            sendScaleToMeasure()
            isDirectlyStartMeasure = false
            isClickMeasureFilter = true
            startActivityForResult(MeasureBodyFatActivity::class.java, this)
        } else {
            ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
        }
    }

    /**
     * Sends babyStep and babyStep1Weight as they are after the base call returns; the send
     * callback does nothing.
     */
    override fun startStep2Baby(baby2Weight: Double) {
        super.startStep2Baby(baby2Weight)
        ForreScaleHelper.sendCommandWithValue(babyStep, babyStep1Weight, object : SendStateCallback {
            override fun onSendState(sendState: PPScaleSendState?) {
            }
        })
    }

}
