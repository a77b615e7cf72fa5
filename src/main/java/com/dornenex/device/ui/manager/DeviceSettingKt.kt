package com.dornenex.device.ui.manager

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import com.dornenex.device.ui.ota.DeviceUploadActivity
import com.dornenex.device.ui.settingnet.DeviceSearchWifiListActivity
import com.dornenex.mvpbase.api.DFUOrOTAVo
import com.dornenex.mvpbase.model.DeviceOTAVo
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.basedialog.MessageDialog
import com.dornenex.mvpbase.basedialog.dialog.TargetWeightDialog
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.ppbase.util.Logger
import com.dornenex.toolsutils.vo.CommonMessageEvent
import org.greenrobot.eventbus.EventBus
import unnamed.ActivityTracker
import unnamed.AppPreferences
import unnamed.DeviceConfigRepository
import unnamed.DeviceController
import unnamed.DeviceManager
import unnamed.DeviceModeChangeInterface
import unnamed.DeviceRepository
import unnamed.DeviceSdkFacade
import unnamed.DeviceSyncManager
import unnamed.DeviceUtils
import unnamed.LoadingHelper
import unnamed.ScaleManager
import unnamed.ToastUtils
import unnamed.UnitConverter
import unnamed.UserInfoRepository
import unnamed.WeightUnitFormatter
import unnamed.getDeviceApi

/*
 * The helpers of DeviceSettingActivity (the device settings hub): which bars the device shows,
 * which of them work only while the scale is connected, the firmware check, the weight targets,
 * rename, delete, reset and Wi-Fi set-up.
 */

private val settingDevice get() = DeviceSettingActivity.device

private fun isConnected() = DeviceDetailBaseActivity.mCurrentDeviceIsConnect

/** Labels of the bars and which of them this device family offers. */
fun initSettingBars(activity: DeviceSettingActivity) = with(activity) {
    val d = settingDevice
    mUnitSettingBar?.setLeftText(AppPreferences.translate("DAN_WEI"))
    mDeviceDetailNameSettingBar?.setLeftText(AppPreferences.translate("SHE_BEI_MING_CHENG"))
    mDeviceDeviceInfoSettingBar?.setLeftText(AppPreferences.translate("GUAN_YU_SHE_BEI"))
    mDeviceTargetWeighRateSettingBar?.setLeftText(AppPreferences.translate("MU_BIAO_TI_ZHONG"))
    mDeviceIdealWeighSettingBar?.setLeftText(AppPreferences.translate("LI_XIANG_TI_ZHONG"))
    mCheckDeviceVersionSettingBar?.setLeftText(AppPreferences.translate("GU_JIAN_SHENG_JI"))
    mDeviceTimeTypeBar?.setLeftText(AppPreferences.translate("SHI_JIAN_GE_SHI"))
    mDeviceLanguageSwitchBar?.setLeftText(AppPreferences.translate("SHE_BEI_YU_YAN"))
    mDeviceBrightnessSettingBar?.setLeftText(AppPreferences.translate("PING_MU_LIANG_DU"))
    mVoiceBroadcastSettingBar?.setLeftText(AppPreferences.translate("YU_YIN_BO_BAO"))
    mDeviceDetailConfigWifiSettingBar?.setLeftText(AppPreferences.translate("WIFI_PEI_WANG"))
    mCustomLightingtSettingBar?.setLeftText(AppPreferences.translate("ZI_DING_YI_DENG_GUANG"))
    mDeviceShortcutsSettingBar?.setLeftText(AppPreferences.translate("TIAN_JIA_DAO_ZHUO_MIAN"))
    mDeviceResetBar?.setLeftText(AppPreferences.translate("HUI_FU_CHU_CHANG"))
    mDeviceDeleteSettingBar?.setLeftText(AppPreferences.translate("SHAN_CHU_SHE_BEI"))
    mDeviceDetailNameSettingBar?.setRightText(d?.name ?: d?.deviceName)

    val protocol = d?.deviceProtocolType
    val torre = DeviceUtils.isTorreProtocol(protocol)
    val borre = DeviceUtils.isBorreProtocol(protocol)
    val dorre = DeviceUtils.isDorreProtocol(protocol)
    val food = DeviceUtils.isFoodDeviceType(d?.deviceType)
    // The time format is sent by the Torre and Borre protocols only (showTimeTypeDialog).
    mDeviceTimeTypeBar.show(torre || borre)
    // Device languages: Torre and Dorre; brightness: Torre; indicator colours: Borre.
    mDeviceLanguageSwitchBar.show(torre || dorre)
    mDeviceBrightnessSettingBar.show(torre)
    mCustomLightingtSettingBar.show(borre)
    mVoiceBroadcastSettingBar.show(!food)
    // Wi-Fi: a scale with the Wi-Fi bit of a family the Wi-Fi list serves (DeviceSearchWifiListActivity.loadWifList).
    val wifi = DeviceConfigRepository.isWifiSupported(d?.deviceFuncType) && (torre || borre || dorre ||
        DeviceUtils.isV2WifiDevice(protocol, d?.deviceFuncType) || DeviceUtils.isV4Protocol(protocol))
    mDeviceDetailConfigWifiSettingBar.show(wifi)
    mDeviceResetBar.show(torre || dorre || wifi)
    mDeviceTargetWeighRateSettingBar.show(!food)
    mDeviceIdealWeighSettingBar.show(!food)
    // Broadcast-only scales have no firmware to read or update.
    mCheckDeviceVersionSettingBar.show(DeviceConfigRepository.hasDeviceSettings(d?.deviceConnectType))
    listOf(
        mUnitSettingBar, mDeviceDetailNameSettingBar, mDeviceDeviceInfoSettingBar,
        mDeviceTargetWeighRateSettingBar, mDeviceIdealWeighSettingBar, mCheckDeviceVersionSettingBar,
        mDeviceTimeTypeBar, mDeviceLanguageSwitchBar, mDeviceBrightnessSettingBar, mVoiceBroadcastSettingBar,
        mDeviceDetailConfigWifiSettingBar, mCustomLightingtSettingBar, mDeviceShortcutsSettingBar,
        mDeviceResetBar, mDeviceDeleteSettingBar, mDeviceSafeModuleSettingBar
    ).forEach { it?.setOnClickListener(activity) }
}

private fun View?.show(visible: Boolean) {
    this?.visibility = if (visible) View.VISIBLE else View.GONE
}

/** The red dot on the firmware bar: shown while a newer firmware is known for this device. */
fun initDeviceIndicator(activity: DeviceSettingActivity) {
    activity.mHasNewVersionSpv.show(
        DeviceUploadActivity.uiType == DeviceUploadActivity.Companion.UIType.DeviceVersionHasUpload.uiType
    )
}

/** The measuring-mode (safe module / heart rate) bar exists only on scales with the safe-module bit. */
fun initSafeModuleBar(activity: DeviceSettingActivity) {
    activity.mDeviceSafeModuleSettingBar.show(DeviceConfigRepository.hasSafeModule(settingDevice?.deviceFuncType))
    activity.mDeviceSafeModuleSettingBar?.setLeftText(AppPreferences.translate("CE_LIANG_MO_SHI"))
}

/** Bars that talk to the scale are enabled only while it is connected. */
fun checkDeviceBleState(activity: DeviceSettingActivity) = with(activity) {
    val connected = isConnected()
    mDeviceTimeTypeBar?.isEnabled = connected
    mDeviceSafeModuleSettingBar?.isEnabled = connected
    mDeviceBrightnessSettingBar?.isEnabled = connected
    mDeviceResetBar?.isEnabled = connected
    mDeviceDetailConfigWifiSettingBar?.isEnabled = connected
    if (!connected) {
        mUnitSettingBar?.setRightText("")
    }
}

/** Delete stays possible offline only for models not known to the catalogue (see onClick). */
fun updateDeleteBarState(activity: DeviceSettingActivity) {
    activity.mDeviceDeleteSettingBar?.isEnabled =
        isConnected() || DeviceUtils.isNotKnownModel(settingDevice?.deviceName)
}

fun updateCheckVersionBarState(activity: DeviceSettingActivity) {
    activity.mCheckDeviceVersionSettingBar?.isEnabled = isConnected()
    initDeviceIndicator(activity)
}

/** onClick reads this enabled state as the connection gate of the language screen. */
fun updateLanguageBarState(activity: DeviceSettingActivity) {
    activity.mDeviceLanguageSwitchBar?.isEnabled = isConnected()
}

fun updateCustomLightingBarState(activity: DeviceSettingActivity) {
    activity.mCustomLightingtSettingBar?.isEnabled = isConnected()
}

/** The name the user gave the device, else its model name. */
fun DeviceSettingActivity.refreshDeviceName() {
    val d = DeviceSettingActivity.device
    mDeviceName = if (!d?.name.isNullOrEmpty()) d?.name else d?.deviceName
    mDeviceDetailNameSettingBar?.setRightText(mDeviceName)
}

/**
 * SSID and firmware of the connected scale: Wi-Fi scales of the Torre family report their SSID to
 * SsidReadCallback (which shows it); the firmware check runs for every scale (the check is the
 * same whichever path runs it, so an SSID answer running it again changes nothing).
 */
fun fetchDeviceRevisionInfo(activity: DeviceSettingActivity) {
    if (!isConnected()) return
    val d = settingDevice ?: return
    if (DeviceUtils.isTorreProtocol(d.deviceProtocolType) && DeviceConfigRepository.isWifiSupported(d.deviceFuncType)) {
        DeviceController.bindDeviceModeListener(SsidReadCallback(activity))
    }
    waitForDeviceReadyThenCheckOta(activity)
}

/** The firmware check runs once the scale answers commands (after the start-up sync). */
fun waitForDeviceReadyThenCheckOta(activity: DeviceSettingActivity) {
    if (activity.isFinishing || activity.isDestroyed) return
    if (isConnected()) {
        checkOtaVersion(activity)
    }
}

/** Asks the server whether a newer firmware exists for the device (POST judgeVersion). */
fun checkOtaVersion(activity: DeviceSettingActivity) {
    val d = settingDevice ?: return
    val vo = DFUOrOTAVo(d.modelNumber ?: d.deviceName ?: "", d.firmwareRevision ?: "", d.deviceMac ?: "")
    getDeviceApi().judgeVersion(vo).subscribe(object : NetDataObserverImpl<DeviceOTAVo>() {
        override fun onResponse(data: DeviceOTAVo?, code: Int) {
            if (data == null) return
            Logger.d("DeviceSettingActivity OTA isUpgrade=${data.isUpgrade}")
            DeviceUploadActivity.uiType = if (data.isUpgrade) {
                DeviceUploadActivity.Companion.UIType.DeviceVersionHasUpload.uiType
            } else {
                DeviceUploadActivity.Companion.UIType.DeviceVersionNoUpload.uiType
            }
            DeviceUploadActivity.version = data.version
            if (!activity.isFinishing && !activity.isDestroyed) {
                initDeviceIndicator(activity)
            }
        }
    })
}

/** The firmware screen, for the connected device. */
fun openDeviceUpload(activity: DeviceSettingActivity) {
    if (!isConnected()) {
        ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
        return
    }
    DeviceUploadActivity.deviceInfo = settingDevice
    activity.startActivity(DeviceUploadActivity::class.java)
}

/**
 * Target (isTarget) or ideal weight of the current user, picked in the weight dialog in the
 * current unit; saved locally as not yet synced (flag 0) and shown on its bar.
 */
fun showWeightInputDialog(activity: DeviceSettingActivity, weight: Double, isTarget: Boolean) {
    val title = AppPreferences.translate(if (isTarget) "MU_BIAO_TI_ZHONG" else "LI_XIANG_TI_ZHONG")
    TargetWeightDialog.WeightDialogBuilder(activity)
        .setTitle(title)
        .setConfirm(AppPreferences.translate("QUE_DING"))
        .setCancel(AppPreferences.translate("QU_XIAO"))
        .setWeight(WeightUnitFormatter.formatWeight(weight))
        .setListener(object : TargetWeightDialog.Listener {
            override fun onConfirm(dialog: BaseDialog?, integerStr: String, middleStr: String, decimalStr: String) {
                val weightKg = UnitConverter.instance.parseWeight(integerStr + middleStr + decimalStr)
                val userInfo = UserInfoRepository.getInstance().findByUid(AppPreferences.uid) ?: return
                if (isTarget) {
                    userInfo.targetWeight = weightKg
                    activity.inputWeight = weightKg
                    activity.mDeviceTargetWeighRateSettingBar?.setRightText(
                        WeightUnitFormatter.formatWeight(weightKg) + AppPreferences.weightUnitString
                    )
                } else {
                    userInfo.idealWeight = weightKg
                    activity.idealWeight = weightKg
                    activity.mDeviceIdealWeighSettingBar?.setRightText(
                        WeightUnitFormatter.formatWeight(weightKg) + AppPreferences.weightUnitString
                    )
                }
                userInfo.flag = 0
                UserInfoRepository.getInstance().saveUserInfo(userInfo)
            }
        })
        .show()
}

/**
 * Removing the device from the account. A connected Torre scale first drops this account's users
 * (DeviceUnbindCallback then calls finishDeleteTorre); every other case unbinds at once.
 */
fun showDeleteDeviceDialog(activity: DeviceSettingActivity) {
    MessageDialog.DialogBuilder(activity)
        .setTitle(AppPreferences.translate("SHAN_CHU_SHE_BEI"))
        .setMessage(AppPreferences.translate("QUE_DING_SHAN_CHU_SHE_BEI"))
        .setConfirm(AppPreferences.translate("QUE_DING"))
        .setCancel(AppPreferences.translate("QU_XIAO"))
        .setListener(object : MessageDialog.DialogCallback {
            override fun onConfirm(dialog: BaseDialog?) {
                dialog?.dismiss()
                val d = settingDevice ?: return
                if (isConnected() && DeviceUtils.isTorreProtocol(d.deviceProtocolType)) {
                    LoadingHelper.showWithTimeout(10000) {
                        DeviceRepository.getInstance().deleteByAddress(d.deviceMac)
                        finishDeleteTorre(activity)
                    }
                    DeviceController.deleteUserInfo(AppPreferences.getAccountId(), DeviceUnbindCallback(d, activity))
                } else {
                    DeviceRepository.getInstance().deleteByAddress(d.deviceMac)
                    finishDeleteTorre(activity)
                }
            }
        })
        .show()
}

/**
 * The end of a delete: the server forgets the binding (DELETE removeUserDevice), the link is
 * dropped, and the settings and detail screens close.
 */
fun finishDeleteTorre(activity: DeviceSettingActivity) {
    val d = settingDevice
    val mac = d?.deviceMac
    if (mac != null) {
        getDeviceApi().removeUserDevice(mac, AppPreferences.getAccountId())
            .subscribe(object : NetDataObserverImpl<Any>() {
                override fun onResponse(data: Any?, code: Int) {
                    Logger.d("removeUserDevice $mac ok")
                }
            })
        AppPreferences.setUserListMd5("", mac)
    }
    activity.isDeleteSuccess = true
    DeviceManager.stopScan()
    DeviceManager.disConnect()
    DeviceDetailBaseActivity.mCurrentDeviceIsConnect = false
    DeviceDetailBaseActivity.device = null
    EventBus.getDefault().post(CommonMessageEvent(CommonMessageEvent.ACTION_DEVICE_DISCONNECTED))
    ActivityTracker.instance.finishAllOfType(DeviceDetailBaseActivity::class.java)
    DeviceSettingActivity.device = null
    activity.finish()
}

/** Wi-Fi set-up of the device, from the list of networks the scale sees. */
fun startWifiConfig(activity: DeviceSettingActivity) {
    if (!isConnected()) {
        ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
        return
    }
    DeviceSearchWifiListActivity.launch(activity, settingDevice)
}

/** Factory reset of the connected scale, through the manager of its family. */
fun showResetDeviceDialog(activity: DeviceSettingActivity) {
    if (!isConnected()) {
        ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
        return
    }
    MessageDialog.DialogBuilder(activity)
        .setTitle(AppPreferences.translate("HUI_FU_CHU_CHANG"))
        .setMessage(AppPreferences.translate("QUE_DING_HUI_FU_CHU_CHANG"))
        .setConfirm(AppPreferences.translate("QUE_DING"))
        .setCancel(AppPreferences.translate("QU_XIAO"))
        .setListener(object : MessageDialog.DialogCallback {
            override fun onConfirm(dialog: BaseDialog?) {
                dialog?.dismiss()
                val protocol = settingDevice?.deviceProtocolType
                val result = object : DeviceModeChangeInterface {
                    override fun onDeviceStateChanged(state: Int) {
                        ToastUtils.show(AppPreferences.translate(if (state == 0) "CHENG_GONG" else "SHI_BAI"))
                    }
                }
                when {
                    DeviceUtils.isTorreProtocol(protocol) -> DeviceController.resetDevice(result)
                    DeviceUtils.isDorreProtocol(protocol) -> DeviceSyncManager.resetDevice(result)
                    DeviceUtils.isBorreProtocol(protocol) -> DeviceSdkFacade.resetDeviceMode(result)
                    else -> ScaleManager.resetScale()
                }
            }
        })
        .show()
}

/** The launcher may refuse the shortcut until the user allows it: explain and offer its settings. */
fun showShortcutDialog(activity: DeviceSettingActivity) {
    MessageDialog.DialogBuilder(activity)
        .setTitle(AppPreferences.translate("CHANG_SHI_CHUANG_JIAN"))
        .setMessage(AppPreferences.translate("CHUANG_JIAN_SHUO_MING"))
        .setConfirm(AppPreferences.translate("QIAN_WANG_SHE_ZHI"))
        .setCancel(AppPreferences.translate("YI_CHENG_GONG"))
        .setListener(object : MessageDialog.DialogCallback {
            override fun onConfirm(dialog: BaseDialog?) {
                openAppSettings(activity)
            }
        })
        .show()
}

/** Creating shortcuts needs the launcher permission: offer the app's settings page. */
fun showQuickPermissionDialog(activity: DeviceSettingActivity) {
    MessageDialog.DialogBuilder(activity)
        .setTitle(AppPreferences.translate("KUAI_JIE_QUAN_XIAN"))
        .setConfirm(AppPreferences.translate("QIAN_WANG_SHE_ZHI"))
        .setListener(object : MessageDialog.DialogCallback {
            override fun onConfirm(dialog: BaseDialog?) {
                openAppSettings(activity)
            }
        })
        .show()
}

private fun openAppSettings(activity: DeviceSettingActivity) {
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
    activity.startActivity(intent)
}
