/*
 * Runs the V4 scale detail screen, whose setup begins in onMtuSuccess once the link is ready.
 * Before each measuring screen opens, getBodyFatSwitch asks the scale for its body-fat module
 * switch and stores the answer in safeModuleSate. Measuring, settings and baby flows mirror the
 * V2/V3 detail, with two differences: baby weighing stops the IceScaleManager service first, and
 * weights of 0.5 or less are ignored. A Wi-Fi device may show a setup prompt, which
 * WifiSetupDialogListener handles.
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
import com.dornenex.device.ui.manager.updateConnectStatus
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.ppbase.util.Logger
import com.dornenex.xin.basedevice.MediaPlayerScaleHelper
import com.dornenex.xin.db.bean.Device
import com.dornenex.xin.db.bean.DeviceHistoryData
import unnamed.ActivityTracker
import unnamed.AppPreferences
import unnamed.DeviceConfigRepository
import unnamed.IceScaleManager
import unnamed.DeviceInfoInterface
import unnamed.DeviceManager
import unnamed.DeviceModeChangeInterface
import unnamed.DeviceModeSwitchListener
import unnamed.DeviceRepository
import unnamed.HistorySyncListener
import unnamed.MeasureWeightGuideDialog
import unnamed.ToastUtils
import unnamed.UserInfoRepository

/**
 * Detail screen for V4 scales. Battery, safe-module state and history come from the connected
 * device through IceScaleManager.
 */
class DeviceV4DetailActivity : DeviceDetailBaseActivity() {
    companion object {
        /**
         * Only initData reads this flag; because it sits in the companion, every instance shares
         * it.
         */
        var isDirectlyStartMeasure :Boolean = false
    }


    override fun initData() {
        super.initData()
        if (isDirectlyStartMeasure) {
                // A null userInfo passes both checks, so only user types 2 and 4 skip direct
                // measuring.
                if (userInfo?.getUserType() != 2 && userInfo?.getUserType() != 4) {
                    MeasureBodyFatCompanion.deviceInfo = StaticState.device
                    startActivityForResult(MeasureBodyFatActivity::class.java, this)

                    MediaPlayerScaleHelper.playStartMeasure(StaticState.device?.deviceFuncType)
                }
        }
        val prefs = AppPreferences.instance
        // The guide shows while the stored flag is 0, until V4GuideDismissListener records a
        // confirm.
        if (prefs.getShowDeviceFlag() == 0) {
            MeasureWeightGuideDialog.Builder(this)
                .setCancelable(false)
                .setContentTitle(prefs.translate("YIN_DAO_2"))
                .setListener(V4GuideDismissListener())
                .show()
        }
    }


    override fun onRightClick(bar: TitleBar?) {
        DeviceSettingActivity.device = StaticState.device
        startActivityForResult(DeviceSettingActivity::class.java, this)

    }

    override fun onResume() {
        super.onResume()
        // Battery updates are registered only when the device is connected at resume; onMtuSuccess
        // registers again once a link comes up.
        if (DeviceManager.isDeviceConnected(StaticState.device)) {
            registPowerListener()
        }
    }

    private fun registPowerListener() {
        // Each call registers a new listener object, and both onResume and onMtuSuccess call this.
        IceScaleManager.registerDeviceInfo(object : DeviceInfoInterface {
            override fun onBatteryLevel(power: Int) {
                Logger.d("$TAG onDevicePower power:$power")
                StaticState.device?.let{
                    // The level is written to the stored device found by MAC, not to
                    // StaticState.device. If no stored device matches, nothing is saved, but the
                    // connect status is still updated.
                    val d = DeviceRepository.getInstance().getDeviceByMac(it.deviceMac)
                    d?.let { device ->
                        device.devicePower = power
                        DeviceRepository.getInstance().saveDevice(device)
                    }
                    updateConnectStatus()
                }

            }
        })
    }


    override fun initView() {
        super.initView()

    }


    fun handleV4DeviceUpgrade() {
        // Wi-Fi devices wait for the scale's mode result before refreshing; other devices refresh
        // at once with both flags false.
        if (DeviceConfigRepository.isWifiDevice(StaticState.device?.deviceFuncType)) {
            IceScaleManager.registerModeChangeListener(object : DeviceModeChangeInterface {
                override fun onModeResult(configMac: String?, result: Int) {
                    super.onModeResult(configMac, result)
                    // A non-empty configMac refreshes the device info as a Wi-Fi device; a null or
                    // empty one leads to the setup prompt instead.
                    if (!configMac.isNullOrEmpty()) {
                        refreshDeviceInfo(true, true)
                    } else {
                        val prefs = AppPreferences.instance
                        // The prompt is skipped for this MAC once WifiSetupDialogListener's
                        // neutral button has stored 1 for it.
                        if (prefs.getNotShowWifiGuide(StaticState.device?.deviceMac) == 0) {
                            MessageDialog.DialogBuilder(this@DeviceV4DetailActivity)
                                .setMessage(prefs.translate("NIN_DE_SHE_BEI_SHANG_WEI"))
                                .setListener(WifiSetupDialogListener(this@DeviceV4DetailActivity))
                                .show()
                        }
                    }
                }
            })
        } else {
            refreshDeviceInfo(false, false)
        }

    }

    override fun onActivityResult(requestCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, data)

        // Every returning screen resets babyStep to 0, whatever its request code.
        babyStep = 0

    }


    override fun startBaby(type: Int) {
        // Calculation type 1 cannot weigh babies, so the flow stops here with a toast.
        if (StaticState.device?.deviceCalcuteType == 1) {
            ToastUtils.show(AppPreferences.instance.translate("DOES_NOT_SUPPORT_BABY_WEIGHING"))
            return
        }

        if (UserInfoRepository.getInstance().isInfantOrPet(userInfo)) {
            // The scale service is stopped before the base baby flow takes over.
            IceScaleManager.stopService()
            super.startBaby(type)
        } else {
            showUserSelectMenuByType(type)
        }
    }

    override fun startStep2Baby(delay: Double) {
        super.startStep2Baby(delay)
    }

    override fun startMeasure() {
        // The switch is queried each time measuring starts, so safeModuleSate tracks the scale's
        // current setting.
        getBodyFatSwitch()
        startActivityForResult(MeasureBodyFatActivity::class.java, this)
    }

    override fun uploadDeviceInfo() {
        IceScaleManager.unregisterDeviceInfo(object : DeviceInfoInterface {

            override fun onDeviceInfo(data: Device?) {
                StaticState.device?.firmwareRevision = data?.firmwareRevision
                StaticState.device?.modelNumber = data?.modelNumber
                presenter.updateDevice(StaticState.device)
            }

        })
    }

    private fun getBodyFatSwitch() {
        IceScaleManager.getMeasureBodyFatModuleSwitch(object : DeviceModeSwitchListener {
            override fun onSafeModuleChanged(open: Boolean) {
                // An open switch gives 0 and a closed one gives 1, the same encoding the V2/V3
                // detail uses for having or lacking a safe module.
                safeModuleSate = if (!open) {
                    1
                } else {
                    0
                }
            }
        })
    }


    override fun onDataChange(weight: Double) {
        if (!isPagerVisible) {
            return
        }
        // Readings up to and including 0.5 are dropped; 0.5 is dropped, 0.51 passes.
        if (weight <= 0.5) {
            return
        }
        MeasureBodyFatCompanion.deviceInfo =StaticState.device
        val activity = ActivityTracker.instance.currentActivity
        // A new measuring screen starts only when another activity is current, and the switch is
        // queried just before it starts.
        if (activity != null && activity.javaClass.name != MeasureBodyFatActivity::class.java.name) {
            getBodyFatSwitch()
            val intent = Intent(context, MeasureBodyFatActivity::class.java)
            intent.putExtra("curentValue", weight)
            startActivity(intent)
        }
    }

    override fun onMtuSuccess() {
        // Order: reset the session, listen for power, stop the service during baby or pet
        // measuring, check the Wi-Fi mode, then start the sync of unit, time, stored weighings and
        // device info (syncUnit, as the V2/V3 detail does once its link is writable).
        IceScaleManager.resetDeviceSession()

        registPowerListener()

        if (StaticState.isBabyMeasure || StaticState.isPetMeasure){
            IceScaleManager.stopService()
        }

        handleV4DeviceUpgrade()

        syncUnit()
    }

    override fun getBleHistoryData() {

        IceScaleManager.syncHistory(object : HistorySyncListener {
            override fun onSyncData(historys: List<DeviceHistoryData>?) {

                // Null or empty history hides the dialog with an empty message and 10. With 5
                // records, the message is "5" followed by the translated text.
                if (historys?.isNotEmpty() == true) {
                    presenter.saveDeviceHistoryData(historys)
                    cancelShowSyncDialogRunnable()

                    hideSynDialog(historys.size.toString() + AppPreferences.instance.translate("TIAO_SHU_JU_DAI_REN_LING"))
                } else {
                    cancelShowSyncDialogRunnable()

                    hideSynDialog("", 10)
                }
            }

            override fun onSyncProgress() {
                // Each progress event shows the sync dialog.
                showSynHistoryDataDialogHas1sEvent()
            }

            override fun onSyncError() {
                // Errors cancel the pending runnable and hide the dialog with the translated
                // SHI_BAI text.
                cancelShowSyncDialogRunnable()

                hideSynDialog(AppPreferences.instance.translate("SHI_BAI"))
            }
        })

    }
}
