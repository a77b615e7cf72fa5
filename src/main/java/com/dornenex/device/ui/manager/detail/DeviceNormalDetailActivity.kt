/*
 * Runs the detail screen for V2/V3 scales. It can open body-fat measuring at once, sets the
 * safe-module state from the device's function type, and shows a guide dialog until the user
 * confirms it. Measuring and settings open through startActivityForResult, and onActivityResult
 * resets babyStep whenever any of them returns. Each weight update starts a new
 * MeasureBodyFatActivity unless that screen is already in front. History sync goes to
 * BodyFatScaleManager or ScaleManager depending on the peripheral type, and the presenter saves
 * the results.
 */
package com.dornenex.device.ui.manager.detail

import com.dornenex.device.ui.manager.DeviceDetailBaseActivity.StaticState
import android.content.Intent
import com.hjq.bar.TitleBar
import com.dornenex.device.ui.common.MeasureBodyFatActivity
import com.dornenex.device.ui.common.MeasureBodyFatActivity.MeasureBodyFatCompanion
import com.dornenex.device.ui.manager.DeviceDetailBaseActivity
import com.dornenex.device.ui.manager.DeviceSettingActivity
import com.dornenex.device.ui.manager.refreshDeviceInfo
import com.dornenex.device.ui.manager.showUserSelectMenuByType
import com.dornenex.device.ui.manager.syncUnit
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.xin.basedevice.BodyFatHelper
import com.dornenex.xin.basedevice.MediaPlayerScaleHelper
import com.dornenex.xin.db.bean.DeviceHistoryData
import unnamed.ActivityTracker
import unnamed.AppPreferences
import unnamed.BodyFatScaleManager
import unnamed.DeviceConfigRepository
import unnamed.DeviceManager
import unnamed.HistorySyncListener
import unnamed.MeasureWeightGuideDialog
import unnamed.ScaleManager
import unnamed.ToastUtils
import unnamed.UserInfoRepository

class DeviceNormalDetailActivity : DeviceDetailBaseActivity() {

    /**
     * The flag lives in the companion, so every instance shares it; initData reads it, and nothing
     * in this class resets it.
     */
    companion object {
        var isDirectlyStartMeasure: Boolean = false
    }

    var mode = 0

    override fun uploadDeviceInfo() {
        // The Wi-Fi flag is worked out from the current StaticState.device each time this runs,
        // and the second argument is always true here.
        refreshDeviceInfo(DeviceConfigRepository.isWifiDevice(StaticState.device?.deviceFuncType), true)
    }

    override fun initData() {
        super.initData()
        if (isDirectlyStartMeasure) {
            // User types 2 and 4 skip direct measuring. A null userInfo makes both comparisons
            // true, so measuring still starts.
            if (userInfo?.userType != 2 && userInfo?.userType != 4) {
                // The device is placed in the shared companion field before the measuring screen
                // starts, which is how that screen receives it.
                MeasureBodyFatCompanion.deviceInfo = StaticState.device
                startActivityForResult(MeasureBodyFatActivity::class.java, this)

                // The start-measure sound plays only on this direct path, after the measuring
                // screen has been requested.
                MediaPlayerScaleHelper.playStartMeasure(StaticState.device?.deviceFuncType)
            }
        }

        // The encoding is 1 when the function type has no safe module and 0 when it has one.
        safeModuleSate = if (!DeviceConfigRepository.hasSafeModule(StaticState.device?.deviceFuncType)) {
            1
        } else {
            0
        }

        val prefs = AppPreferences.instance
        // The guide shows while the stored flag is 0. NormalGuideDismissListener stores 1 on
        // confirm, so the guide reappears on each visit until the user confirms once.
        if (prefs.getShowDeviceFlag() == 0) {
            MeasureWeightGuideDialog.Builder(this)
                .setCancelable(false)
                .setContentTitle(prefs.translate("YIN_DAO_2"))
                .setListener(NormalGuideDismissListener())
                .show()
        }
    }

    override fun onRightClick(bar: TitleBar?) {
        // The settings screen receives the device through its static field, so the field must be
        // set before the start.
        DeviceSettingActivity.device = StaticState.device
        startActivityForResult(DeviceSettingActivity::class.java, this)
    }

    override fun initView() {
        super.initView()

        if ((userInfo?.userType != 2) && (userInfo?.userType != 4)) {
            DeviceConfigRepository.isDualBroadcastSupported(StaticState.device?.deviceFuncType)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onActivityResult(requestCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, data)
        // Any returning screen resets babyStep to 0, whatever its request code.
        babyStep = 0
    }


    override fun startBaby(type: Int) {
        // A calculation type of 1 blocks baby weighing with a toast before any user check.
        if (StaticState.device?.deviceCalcuteType == 1) {
            ToastUtils.show(AppPreferences.instance.translate("DOES_NOT_SUPPORT_BABY_WEIGHING"))
            return
        }
        // An infant or pet user goes straight to the base baby flow; any other user first picks
        // one from the menu for this type.
        if (UserInfoRepository.getInstance().isInfantOrPet(userInfo)) {
            super.startBaby(type)
        } else {
            showUserSelectMenuByType(type)
        }
    }


    /** The connected V2/V3 scale takes commands: unit, then time (SyncUnitSendCallback), then history. */
    override fun onWritable() {
        syncUnit()
    }

    override fun onInvokeBrodcast(mDevice: PPDeviceModel?) {
        // Only dual-broadcast devices trigger a broadcast: mode is reset to 0, and the current
        // user's body-fat model is sent with the device.
        if (DeviceConfigRepository.isDualBroadcastSupported(mDevice?.getDeviceFuncType())) {
            mode = 0
            val user = BodyFatHelper.createUserModel(userInfo)
            DeviceManager.triggerBroadcast(user, mDevice)
        }
    }


    /** The records the connected Apple (ScaleManager) or Coconut (BodyFatScaleManager) scale kept, read as DeviceV4DetailActivity reads a V4 scale's. */
    override fun getBleHistoryData() {
        // The same listener serves both managers, so the dialog handling is identical for either
        // peripheral.
        val callback = object : HistorySyncListener {
            override fun onSyncData(historys: List<DeviceHistoryData>?) {
                cancelShowSyncDialogRunnable()
                // A null or empty list hides the dialog with an empty message and 10. With 3
                // records, the message is "3" followed by the translated text.
                if (historys?.isNotEmpty() == true) {
                    presenter.saveDeviceHistoryData(historys)
                    hideSynDialog(historys.size.toString() + AppPreferences.instance.translate("TIAO_SHU_JU_DAI_REN_LING"))
                } else {
                    hideSynDialog("", 10)
                }
            }

            override fun onSyncProgress() {
                showSynHistoryDataDialogHas1sEvent()
            }

            override fun onSyncError() {
                cancelShowSyncDialogRunnable()
                hideSynDialog(AppPreferences.instance.translate("SHI_BAI"))
            }
        }
        // Only a PeripheralCoconut device uses BodyFatScaleManager; a null device model falls
        // through to ScaleManager.
        if (DeviceManager.getDeviceModel()?.devicePeripheralType == PPScaleDefine.PPDevicePeripheralType.PeripheralCoconut) {
            BodyFatScaleManager.syncHistory(callback)
        } else {
            ScaleManager.syncHistory(callback)
        }
    }

    override fun startMeasure() {
        // The normal and safe entry points open the same measuring screen, with the result routed
        // back to onActivityResult.
        startActivityForResult(MeasureBodyFatActivity::class.java, this)
    }

    override fun startSafeMeasure() {
        startActivityForResult(MeasureBodyFatActivity::class.java, this)
    }

    override fun startStep2Baby(delay: Double) {
         super.startStep2Baby(delay)
    }

    override fun onDataChange(weight: Double) {
        // Weight updates are ignored while the pager is not visible.
        if (!isPagerVisible) {
            return
        }

        MeasureBodyFatCompanion.deviceInfo = StaticState.device
        val activity = ActivityTracker.instance.currentActivity
        // Measuring starts only when some other activity is tracked as current. If none is
        // tracked, or measuring is already on top, the weight is dropped.
        if (activity != null &&
            activity.javaClass.getName() != MeasureBodyFatActivity::class.java.getName()
        ) {
            val intent = Intent(context, MeasureBodyFatActivity::class.java)

            // The receiving screen has to read this exact key to get the weight.
            intent.putExtra("curentValue", weight)

            startActivity(intent)
        }
    }
}
