/*
 * Runs the firmware upgrade screen of DeviceUploadActivity as extension functions that share the
 * activity's static fields (uiType, zipFilePath, version, uploadDesc, deviceInfo) and its instance
 * fields failState, lastProgerss and isUploading. A server check (checkDfuUpgrade,
 * checkDfuBk3432Upgrade or checkOtaVersion) stores the version, the description and, for the DFU
 * checks, the zip URL. A per-family battery check then either hands the upgrade to the scale
 * through a bind*UploadCallback, or downloads the zip with downloadFirmwareZip and flashes it with
 * startDfu or startOtaUpgrade. Every state change sets uiType first and then calls
 * updateUploadViewState, which is the single place that redraws the views.
 */
package com.dornenex.device.ui.ota

import unnamed.getDeviceApi
import android.graphics.Color
import android.view.View

import com.dornenex.device.ui.deviceinfo.AboutDeviceActivity
import com.dornenex.device.ui.manager.DeviceDetailBaseActivity
import com.dornenex.device.ui.manager.DeviceSettingActivity
import com.dornenex.device.ui.manager.detail.DeviceBorreDetailActivity
import com.dornenex.device.ui.manager.detail.DeviceTorreDetailActivity
import com.dornenex.device.ui.manager.detail.DeviceV4DetailActivity
import com.dornenex.device.ui.manager.dorre.DeviceDorreDetailActivity
import com.dornenex.device.ui.manager.foodscale.DeviceDetailFoodScaleBaseActivity
import com.dornenex.device.ui.manager.foodscale.korre.DeviceKorreDetailActivity
import com.dornenex.device.ui.manager.foodscale.lorre.DeviceLorreDetailActivity
import com.dornenex.device.ui.manager.foodscale.morre.DeviceMorreDetailActivity
import com.dornenex.mvpbase.api.DFUOrOTAVo
import com.dornenex.mvpbase.model.DeviceDFUVo
import com.dornenex.mvpbase.model.DeviceOTAVo
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.ppbase.util.Logger
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.xin.device.R
import com.norveto.ppscale.business.morre.MorreBusiness

import java.io.File

import unnamed.ActivityTracker
import unnamed.BaseScaleDelegate
import unnamed.BleClient
import unnamed.BodyFatScaleManager
import unnamed.BorreScaleController
import unnamed.DeviceConfigRepository
import unnamed.DeviceController
import unnamed.IceScaleManager
import unnamed.DeviceInfoInterface
import unnamed.DeviceManager
import unnamed.MorreScaleManager
import unnamed.DeviceSdkFacade
import unnamed.DeviceSyncManager
import unnamed.DeviceUtils
import unnamed.DfuVoHelper
import unnamed.FileCleaner
import unnamed.FileDownloader
import unnamed.FileUtils
import unnamed.FoodScaleDeviceManager
import unnamed.ForreScaleHelper
import unnamed.KorreScaleManager
import unnamed.KorreBusiness
import unnamed.AppPreferences
import unnamed.AppLogger
import unnamed.OtaCallback
import unnamed.OtaStateListener
import unnamed.ReadDevicePowerInterface
import unnamed.ScaleManager
import unnamed.ToastUtils

/**
 * Starts a download-then-flash upgrade with no battery check. It locks the confirm button and,
 * only when the non-food connection flag is set, shows the uploading screen and downloads the URL
 * that an earlier version check stored in zipFilePath. A failed download shows the fail screen;
 * otherwise startDfu chooses the protocol-specific flasher.
 */
fun DeviceUploadActivity.startDownloadAndUpgrade() {

    // The button is locked before the connection check so a second tap cannot start a parallel
    // download; the disconnected branch below unlocks it again.
    mConfirmEventSB?.isClickable = false
    if (DeviceDetailBaseActivity.mCurrentDeviceIsConnect) {
        // uiType is switched before the download begins, so the progress layout is already showing
        // while the file is fetched.
        DeviceUploadActivity.uiType =
            DeviceUploadActivity.Companion.UIType.DeviceUploading.uiType
        updateUploadViewState()
        Logger.d("开始准备下载 zipFilePath:${DeviceUploadActivity.zipFilePath}")
        // With a null zipFilePath the let block is skipped, so the uploading screen stays up and
        // nothing is downloaded.
        DeviceUploadActivity.zipFilePath?.let { url ->
            downloadFirmwareZip(url) { dfuFilePath, zipFile ->
                if (dfuFilePath.isNullOrEmpty()) {
                    DeviceUploadActivity.uiType =
                        DeviceUploadActivity.Companion.UIType.DeviceUploadFail.uiType
                    updateUploadViewState()
                } else {
                    startDfu(dfuFilePath, zipFile)
                }
            }
        }
    } else {
        mConfirmEventSB?.isClickable = true
        ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
    }
}

/**
 * Borre flow. It reads the battery through DeviceSdkFacade and continues only above 20 percent:
 * power 20 shows the QING_CHONG_DIAN toast and stops, while 21 continues. WiFi-capable function
 * types hand the upgrade to bindBorreUploadCallback. Other types download the zip in the app and
 * flash it through startDfu.
 */
fun DeviceUploadActivity.checkBatteryAndUpgradeBorre() {
    // 先检测，再OTA
    DeviceSdkFacade.readDeviceBattery(object : ReadDevicePowerInterface {
        override fun onBatteryLevel(power: Int) {
            val tempDvicePower = DeviceUploadActivity.deviceInfo?.devicePower
            val deviceName = DeviceUploadActivity.deviceInfo?.deviceName
            val tempPower = power
            Logger.d("设备电量检测结果打印，如果低于20%拦截并提示用户充电, 电量：$tempDvicePower deviceName: $deviceName power：$tempPower")
            // The bound is inclusive, so 20 is rejected. On this branch the button and the UI are
            // left untouched.
            if (power <= 20) {
                ToastUtils.show(AppPreferences.translate("QING_CHONG_DIAN"))
            } else {
                // Runs only on the accepted branch, before the button is locked and before any
                // upgrade call is made.
                DeviceSdkFacade.resetDeviceMode()
                mConfirmEventSB?.isClickable = false
                val funcType = DeviceUploadActivity.deviceInfo?.deviceFuncType
                // This picks between the device-started OTA (startUserOta, with no file passed)
                // and the in-app download followed by the local flash.
                if (DeviceConfigRepository.isWifiSupported(funcType)) {
                    // The connection flag is checked only on the WiFi path; the download path
                    // relies on the connection check inside startDfu.
                    if (DeviceDetailBaseActivity.mCurrentDeviceIsConnect) {
                        bindBorreUploadCallback()
                    } else {
                        mConfirmEventSB?.isClickable = true
                        ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
                    }
                } else {
                    // The uploading screen is shown before the download, in the same way as in
                    // startDownloadAndUpgrade.
                    DeviceUploadActivity.uiType =
                        DeviceUploadActivity.Companion.UIType.DeviceUploading.uiType
                    updateUploadViewState()
                    Logger.d("开始准备下载 zipFilePath:${DeviceUploadActivity.zipFilePath}")
                    DeviceUploadActivity.zipFilePath?.let { url ->
                        downloadFirmwareZip(url) { dfuFilePath, zipFile ->
                            if (dfuFilePath.isNullOrEmpty()) {
                                DeviceUploadActivity.uiType =
                                    DeviceUploadActivity.Companion.UIType.DeviceUploadFail.uiType
                                updateUploadViewState()
                            } else {
                                startDfu(dfuFilePath, zipFile)
                            }
                        }
                    }
                }
            }
        }
    })
}

/**
 * Follows the same sequence as startDownloadAndUpgrade: lock the button, require the non-food
 * connection flag, show the uploading screen, download, then run startDfu or show the fail screen.
 */
fun DeviceUploadActivity.startDownloadAndUpgradeAlt() {

    mConfirmEventSB?.isClickable = false
    if (DeviceDetailBaseActivity.mCurrentDeviceIsConnect) {
        DeviceUploadActivity.uiType =
            DeviceUploadActivity.Companion.UIType.DeviceUploading.uiType
        updateUploadViewState()
        Logger.d("开始准备下载 zipFilePath:${DeviceUploadActivity.zipFilePath}")
        DeviceUploadActivity.zipFilePath?.let { url ->
            downloadFirmwareZip(url) { dfuFilePath, zipFile ->
                if (dfuFilePath.isNullOrEmpty()) {
                    DeviceUploadActivity.uiType =
                        DeviceUploadActivity.Companion.UIType.DeviceUploadFail.uiType
                    updateUploadViewState()
                } else {
                    startDfu(dfuFilePath, zipFile)
                }
            }
        }
    } else {
        mConfirmEventSB?.isClickable = true
        ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
    }
}

/**
 * Korre food-scale flow. It reads the battery through KorreScaleManager with a 25 percent bound:
 * 25 shows the DIAN_LIANG_DI_YU_25 toast and stops, while 26 continues. Connection is judged by
 * the food-scale flag in DeviceDetailFoodScaleBaseActivity, not by the flag the body-scale flows
 * use.
 */
fun DeviceUploadActivity.checkBatteryAndUpgradeKorre() {
    KorreScaleManager.readDeviceBattery(object : DeviceInfoInterface{
        override fun onBatteryLevel(power: Int) {
            val tempDvicePower = DeviceUploadActivity.deviceInfo?.devicePower
            val deviceName = DeviceUploadActivity.deviceInfo?.deviceName
            val tempPower = power
            Logger.d("设备电量检测结果打印，如果低于25%拦截并提示用户充电, 电量：$tempDvicePower deviceName: $deviceName power：$tempPower")

            if (power <= 25) {
                ToastUtils.show(AppPreferences.translate("DIAN_LIANG_DI_YU_25"))
                // Returns from the callback on low battery, so the battery listener stays
                // registered for later readings.
                return
            } else {
                // The battery listener is removed only after the level passes, so it is gone
                // before any upgrade starts.
                KorreScaleManager.unregisterReadDeviceBattery()
                mConfirmEventSB?.isClickable = false
                val funcType = DeviceUploadActivity.deviceInfo?.deviceFuncType
                if (DeviceConfigRepository.isWifiSupported(funcType)) {
                    // Food scales keep their own connection flag; a Korre scale connected under
                    // the body-scale flag alone would be treated as disconnected here.
                    if (DeviceDetailFoodScaleBaseActivity.mCurrentFoodDeviceIsConnect) {
                        bindKorreUploadCallback()
                    } else {
                        mConfirmEventSB?.isClickable = true
                        ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
                    }
                } else {
                    // Non-WiFi Korre models download in the app, and startDfu later sends them to
                    // KorreScaleManager.startFirmwareUpgrade.
                    DeviceUploadActivity.uiType =
                        DeviceUploadActivity.Companion.UIType.DeviceUploading.uiType
                    updateUploadViewState()
                    Logger.d("开始准备下载 zipFilePath:${DeviceUploadActivity.zipFilePath}")
                    DeviceUploadActivity.zipFilePath?.let { url ->
                        downloadFirmwareZip(url) { dfuFilePath, zipFile ->
                            if (dfuFilePath.isNullOrEmpty()) {
                                DeviceUploadActivity.uiType = DeviceUploadActivity.Companion.UIType.DeviceUploadFail.uiType
                                updateUploadViewState()
                            } else {
                                startDfu(dfuFilePath, zipFile)
                            }
                        }
                    }
                }
            }
        }
    })
}

/**
 * Lorre flow. It uses the same 25 percent rule and the same food-scale connection flag as Korre,
 * but reads the battery, unregisters and starts the OTA through FoodScaleDeviceManager.
 */
fun DeviceUploadActivity.checkBatteryAndUpgradeLorre() {
    FoodScaleDeviceManager.readDeviceBattery(object : DeviceInfoInterface{
        override fun onBatteryLevel(power: Int) {
            val tempDvicePower = DeviceUploadActivity.deviceInfo?.devicePower
            val deviceName = DeviceUploadActivity.deviceInfo?.deviceName
            val tempPower = power
            Logger.d("设备电量检测结果打印，如果低于25%拦截并提示用户充电, 电量：$tempDvicePower deviceName: $deviceName power：$tempPower")

            if (power <= 25) {
                ToastUtils.show(AppPreferences.translate("DIAN_LIANG_DI_YU_25"))
            } else {
                // The listener is removed only on the accepted branch, before the button is
                // locked.
                FoodScaleDeviceManager.unRegisterBatteryRead()
                mConfirmEventSB?.isClickable = false
                val funcType = DeviceUploadActivity.deviceInfo?.deviceFuncType
                if (DeviceConfigRepository.isWifiSupported(funcType)) {
                    if (DeviceDetailFoodScaleBaseActivity.mCurrentFoodDeviceIsConnect) {
                        bindLorreUploadCallback()
                    } else {
                        mConfirmEventSB?.isClickable = true
                        ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
                    }
                } else {
                    // The downloaded file reaches the Lorre branch of startDfu, which also needs
                    // the food-scale connection flag.
                    DeviceUploadActivity.uiType =
                        DeviceUploadActivity.Companion.UIType.DeviceUploading.uiType
                    updateUploadViewState()
                    Logger.d("开始准备下载 zipFilePath:${DeviceUploadActivity.zipFilePath}")
                    DeviceUploadActivity.zipFilePath?.let { url ->
                        downloadFirmwareZip(url) { dfuFilePath, zipFile ->
                            if (dfuFilePath.isNullOrEmpty()) {
                                DeviceUploadActivity.uiType = DeviceUploadActivity.Companion.UIType.DeviceUploadFail.uiType
                                updateUploadViewState()
                            } else {
                                startDfu(dfuFilePath, zipFile)
                            }
                        }
                    }
                }
            }
        }
    })
}

/**
 * Morre flow through MorreScaleManager. It has a 25 percent bound, uses the food-scale connection
 * flag, and sends WiFi models to bindMorreUploadCallback and the others to the download plus
 * startDfu.
 */
fun DeviceUploadActivity.checkBatteryAndUpgradeMorre() {
    MorreScaleManager.readDeviceBattery(object : DeviceInfoInterface {
        override fun onBatteryLevel(power: Int) {
            val currentDevicePower = DeviceUploadActivity.deviceInfo?.devicePower
            val deviceName = DeviceUploadActivity.deviceInfo?.deviceName
            Logger.d("设备电量检测结果打印，如果低于25%拦截并提示用户充电, 电量：$currentDevicePower deviceName: $deviceName power：$power")
            if (power <= 25) {
                ToastUtils.show(AppPreferences.translate("DIAN_LIANG_DI_YU_25"))
            } else {
                // Unregistered only after the level passes.
                MorreScaleManager.unregisterBattery()
                mConfirmEventSB?.isClickable = false
                val funcType = DeviceUploadActivity.deviceInfo?.deviceFuncType
                if (DeviceConfigRepository.isWifiSupported(funcType)) {
                    if (DeviceDetailFoodScaleBaseActivity.mCurrentFoodDeviceIsConnect) {
                        bindMorreUploadCallback()
                    } else {
                        mConfirmEventSB?.isClickable = true
                        ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
                    }
                } else {
                    DeviceUploadActivity.uiType =
                        DeviceUploadActivity.Companion.UIType.DeviceUploading.uiType
                    updateUploadViewState()
                    Logger.d("开始准备下载 zipFilePath:${DeviceUploadActivity.zipFilePath}")
                    DeviceUploadActivity.zipFilePath?.let { url ->
                        downloadFirmwareZip(url) { dfuFilePath, zipFile ->
                            if (dfuFilePath.isNullOrEmpty()) {
                                DeviceUploadActivity.uiType = DeviceUploadActivity.Companion.UIType.DeviceUploadFail.uiType
                                updateUploadViewState()
                            } else {
                                startDfu(dfuFilePath, zipFile)
                            }
                        }
                    }
                }
            }
        }
    })
}

/**
 * Torre flow through DeviceController. It has a 20 percent bound and uses the body-scale
 * connection flag. WiFi models go to bindTorreUploadCallback; the others download the zip, and
 * startDfu picks DeviceController.startFirmwareUpdate for them.
 */
fun DeviceUploadActivity.checkBatteryAndUpgradeTorre() {
    DeviceController.readDeviceBattery(object : DeviceInfoInterface {
        override fun onBatteryLevel(power: Int) {
            val currentDevicePower = DeviceUploadActivity.deviceInfo?.devicePower
            val deviceName = DeviceUploadActivity.deviceInfo?.deviceName
            Logger.d("设备电量检测结果打印，如果低于20%拦截并提示用户充电, 电量：$currentDevicePower deviceName: $deviceName power：$power")
            if (power <= 20) {
                ToastUtils.show(AppPreferences.translate("QING_CHONG_DIAN"))
            } else {
                // The device-info listener is removed once the level passes, before the button is
                // locked.
                DeviceController.unregisterDeviceInfo()
                mConfirmEventSB?.isClickable = false
                val funcType = DeviceUploadActivity.deviceInfo?.deviceFuncType
                if (DeviceConfigRepository.isWifiSupported(funcType)) {
                    if (DeviceDetailBaseActivity.mCurrentDeviceIsConnect) {
                        bindTorreUploadCallback()
                    } else {
                        mConfirmEventSB?.isClickable = true
                        ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
                    }
                } else {
                    // Here the log runs before the uploading screen is drawn; the visible order
                    // stays the same as in the other flows.
                    Logger.d("开始准备下载 zipFilePath:${DeviceUploadActivity.zipFilePath}")
                    DeviceUploadActivity.uiType =
                        DeviceUploadActivity.Companion.UIType.DeviceUploading.uiType
                    updateUploadViewState()
                    DeviceUploadActivity.zipFilePath?.let { url ->
                        downloadFirmwareZip(url) { dfuFilePath, zipFile ->
                            if (dfuFilePath.isNullOrEmpty()) {
                                DeviceUploadActivity.uiType = DeviceUploadActivity.Companion.UIType.DeviceUploadFail.uiType
                                updateUploadViewState()
                            } else {
                                startDfu(dfuFilePath, zipFile)
                            }
                        }
                    }
                }
            }
        }
    })
}

/**
 * Dorre flow. It reads the battery from DeviceSyncManager with a 20 percent bound. Unlike the
 * other families, the downloaded file is flashed by startOtaUpgrade, which adds an isUploading
 * re-entry guard, instead of by startDfu.
 */
fun DeviceUploadActivity.checkBatteryAndUpgradeDorre() {
    DeviceSyncManager.requestDeviceBattery(object : DeviceInfoInterface {
        override fun onBatteryLevel(power: Int) {
        val tempDvicePower = DeviceUploadActivity.deviceInfo?.devicePower
        val deviceName = DeviceUploadActivity.deviceInfo?.deviceName
        val tempPower = power
            Logger.d("设备电量检测结果打印，如果低于20%拦截并提示用户充电, 电量：$tempDvicePower deviceName: $deviceName power：$tempPower")
        if (power <= 20) {
            ToastUtils.show(AppPreferences.translate("QING_CHONG_DIAN"))
        } else {
            // Called only after the battery passes, before the button is locked.
            DeviceSyncManager.resetDeviceInfo()
            mConfirmEventSB?.isClickable = false
            val funcType = DeviceUploadActivity.deviceInfo?.deviceFuncType
            if (DeviceConfigRepository.isWifiSupported(funcType)) {
                if (DeviceDetailBaseActivity.mCurrentDeviceIsConnect) {
                    bindDorreUploadCallback()
                } else {
                    mConfirmEventSB?.isClickable = true
                    ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
                }
            } else {
                // This branch does not switch uiType to uploading before the download. The screen
                // keeps its current state until startOtaUpgrade's onStart runs or a failed
                // download shows the fail screen.
                Logger.d("开始准备下载 zipFilePath:${DeviceUploadActivity.zipFilePath}")
                DeviceUploadActivity.zipFilePath?.let { url ->
                    downloadFirmwareZip(url) { dfuFilePath, zipFile ->
                        if (dfuFilePath.isNullOrEmpty()) {
                            DeviceUploadActivity.uiType = DeviceUploadActivity.Companion.UIType.DeviceUploadFail.uiType
                            updateUploadViewState()
                        } else {
                            // startOtaUpgrade resolves the file path itself and checks the
                            // connection again before it starts.
                            startOtaUpgrade(
                                dfuFilePath,
                                zipFile
                            )
                        }
                    }
                }
            }
        }
    }})
}

/**
 * V4 flow. It gets the battery level by registering with IceScaleManager.registerDeviceInfo and
 * uses a 20 percent bound. Non-WiFi V4 models later take the IceScaleManager.startDfu branch at
 * the top of startDfu, which skips path resolution.
 */
fun DeviceUploadActivity.checkBatteryAndUpgradeV4() {
    IceScaleManager.registerDeviceInfo(object : DeviceInfoInterface {
        override fun onBatteryLevel(power: Int) {
            val currentDevicePower = DeviceUploadActivity.deviceInfo?.devicePower
            val deviceName = DeviceUploadActivity.deviceInfo?.deviceName
            Logger.d("设备电量检测结果打印，如果低于20%拦截并提示用户充电, 电量：$currentDevicePower deviceName: $deviceName power：$power")
            if (power <= 20) {
                ToastUtils.show(AppPreferences.translate("QING_CHONG_DIAN"))
            } else {
                // The battery listener is removed only once the level passes.
                IceScaleManager.unregisterBatteryListener()
                mConfirmEventSB?.isClickable = false
                val funcType = DeviceUploadActivity.deviceInfo?.deviceFuncType
                if (DeviceConfigRepository.isWifiSupported(funcType)) {
                    if (DeviceDetailBaseActivity.mCurrentDeviceIsConnect) {
                        // WiFi V4 models go to bindV4UploadCallback, which handles two more
                        // failure codes than the other families.
                        bindV4UploadCallback()
                    } else {
                        mConfirmEventSB?.isClickable = true
                        ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
                    }
                } else {
                    DeviceUploadActivity.uiType =
                        DeviceUploadActivity.Companion.UIType.DeviceUploading.uiType
                    updateUploadViewState()
                    Logger.d("开始准备下载 zipFilePath:${DeviceUploadActivity.zipFilePath}")
                    DeviceUploadActivity.zipFilePath?.let { url ->
                        downloadFirmwareZip(url) { dfuFilePath, zipFile ->
                            if (dfuFilePath.isNullOrEmpty()) {
                                DeviceUploadActivity.uiType = DeviceUploadActivity.Companion.UIType.DeviceUploadFail.uiType
                                updateUploadViewState()
                            } else {
                                startDfu(dfuFilePath, zipFile)
                            }
                        }
                    }
                }
            }
        }
    })
}

/**
 * Downloads the firmware zip into filesDir/dfu and reports the result through the optional
 * callback. On success the callback gets the dfu folder path and the zip File; on failure it gets
 * (null, null). With no callback, only logging and hideDialog happen.
 */
fun DeviceUploadActivity.downloadFirmwareZip(
    zipFileUrl: String,
     function: ((dfuFilePath: String?, zipFile: File?) -> Unit)? = null
) {
    // The last path segment becomes the local file name. For example, "a/b/fw_2.zip" gives
    // "fw_2.zip", and the file lands at filesDir/dfu/fw_2.zip.
    val fileName = zipFileUrl.split("/").last()
    // The callback receives this folder path rather than the zip path. FileUtils.resolveDfuPath
    // later combines the two.
    val dfuFolder = filesDir.absolutePath + "/dfu/"
    val zipFile = File(filesDir, "/dfu/$fileName")
    val zipFileFolder = zipFile.parentFile
    // The target file is passed to FileCleaner before the folder is created and before the
    // download starts, so an earlier download with the same name is not reused.
    FileCleaner.deleteFile(zipFile)
    // parentFile is null-checked because File.getParentFile may return null. mkdirs creates
    // filesDir/dfu the first time it is needed.
    if (zipFileFolder != null && !zipFileFolder.exists()) {
        zipFileFolder.mkdirs()
    }

    LogUtils.logDefault("downLoadFile", "DeviceUploadActivity downloadFile zipFile:${zipFile.path} url:${zipFileUrl}")

    FileDownloader.downloadFile(zipFileUrl, "", zipFile,
        object : FileDownloader.ProgressListener {
            override fun onProgress(progress: Int) {
                // Only multiples of 5 are logged, for example 35 and 40 but not 37. If the
                // reported progress jumps past a multiple, that multiple is never logged.
                if (progress % 5 == 0) {
                    AppLogger.i("下载进度${progress}")
                    LogUtils.logDefault("downLoadFile","下载进度${progress}")
                }
            }
        }) { success ->
        if (success) {
            // hideDialog runs on both outcomes before the callback, so the callback starts with no
            // dialog on screen.
            hideDialog()
            LogUtils.logDefault("downLoadFile", "下载成功dfuFilePath:$dfuFolder")
            function?.invoke(dfuFolder, zipFile)
        } else {
            hideDialog()
            LogUtils.logInfoTagged("downLoadFile", "文件下载失败：zipFileUrl=$zipFileUrl")
            // Callers treat the null folder path as a failed download and show the fail screen.
            function?.invoke(null, null)
        }
    }
}

/**
 * Asks the server whether a DFU package exists for the current device, then stores the result in
 * the static fields that the download functions read. It does nothing when DeviceUploadActivity is
 * already the top activity, when deviceInfo is null, or when the model (falling back to the device
 * name) or the device name is empty.
 */
fun DeviceUploadActivity.checkDfuUpgrade() {
    val topActivity = ActivityTracker.instance.currentActivity
    if (topActivity is DeviceUploadActivity) return

    val device = DeviceUploadActivity.deviceInfo ?: return
    // modelNumber falls back to deviceName. For example, a null model number with device name "S1"
    // sends "S1" as the model.
    val modelNumber = device.modelNumber ?: device.deviceName
    if (modelNumber.isNullOrEmpty() || device.deviceName.isNullOrEmpty()) return

    // A missing firmware revision or MAC is sent as an empty string instead of stopping the
    // request.
    val dfuParam = DFUOrOTAVo(
        modelNumber,
        device.firmwareRevision ?: "",
        device.deviceMac ?: ""
    )

    getDeviceApi().judgeDfu(dfuParam).subscribe(object : NetDataObserverImpl<DeviceDFUVo>() {
        override fun onResponse(vo2: DeviceDFUVo?, code: Int) {
            // 空安全检查
            if (vo2 == null) return
            Logger.d("DFUproductType = ${vo2.productType} zipFilePath=${vo2.zipFilePath}")
            // uploadDesc is assigned only when an upgrade is offered; on the other branch it keeps
            // its previous value.
            if (vo2.isUpgrade) {
                DeviceUploadActivity.uiType =
                    DeviceUploadActivity.Companion.UIType.DeviceVersionHasUpload.uiType
                DeviceUploadActivity.uploadDesc = vo2.updateTips ?: ""
            } else {
                DeviceUploadActivity.uiType =
                    DeviceUploadActivity.Companion.UIType.DeviceVersionNoUpload.uiType
            }
            // zipFilePath and version are stored on both branches, so they may be null when no
            // package is offered.
            DeviceUploadActivity.zipFilePath = vo2.zipFilePath
            DeviceUploadActivity.version = vo2.version
            // The description text is set before updateUploadViewState decides whether that view
            // is visible.
            mDeviceNowVersionDecV?.text = DeviceUploadActivity.uploadDesc
            updateUploadViewState()
        }
    })
}

/**
 * Does the same as checkDfuUpgrade for the BK3432 request, whose body DfuVoHelper.toDfuVo builds
 * from the whole deviceInfo. It has no top-activity or name checks; only a null deviceInfo stops
 * it.
 */
fun DeviceUploadActivity.checkDfuBk3432Upgrade() {
    val device = DeviceUploadActivity.deviceInfo ?: return

    getDeviceApi().judgeDfuBK3432(DfuVoHelper.toDfuVo(device)).subscribe(object : NetDataObserverImpl<DeviceDFUVo?>() {
        override fun onResponse(data: DeviceDFUVo?, code: Int) {
            // A null response body ends the callback with no change to state or views.
            data ?: return
            Logger.d("DFUproductType = ${data.productType} zipFilePath=${data.zipFilePath}")

            if (data.isUpgrade) {
                DeviceUploadActivity.uiType =
                    DeviceUploadActivity.Companion.UIType.DeviceVersionHasUpload.uiType
                DeviceUploadActivity.uploadDesc = data.updateTips ?: ""
            } else {
                DeviceUploadActivity.uiType =
                    DeviceUploadActivity.Companion.UIType.DeviceVersionNoUpload.uiType
            }

            // As in checkDfuUpgrade, the URL and version are stored whether or not an upgrade is
            // offered.
            DeviceUploadActivity.zipFilePath = data.zipFilePath
            DeviceUploadActivity.version = data.version
            mDeviceNowVersionDecV?.text = DeviceUploadActivity.uploadDesc

            updateUploadViewState()
        }
    })
}

/**
 * Version check for devices whose release notes come as a list. It sets uiType, version and a
 * joined description but does not touch zipFilePath. A null device or an empty model and device
 * name stops it before any request.
 */
fun DeviceUploadActivity.checkOtaVersion() {
    val device = DeviceUploadActivity.deviceInfo ?: return
    val deviceModelName = device.modelNumber ?: device.deviceName
    if (deviceModelName.isNullOrEmpty()) return

    val firmwareRevision = DeviceUploadActivity.deviceInfo?.firmwareRevision ?: ""
    val deviceMac = DeviceUploadActivity.deviceInfo?.deviceMac ?: ""
    val vo = DFUOrOTAVo(deviceModelName, firmwareRevision, deviceMac)
    getDeviceApi().judgeVersion(vo).subscribe(object : NetDataObserverImpl<DeviceOTAVo?>() {
        override fun onResponse(vo: DeviceOTAVo?, code: Int) {
            // A null response leaves every field and view unchanged.
            if (vo != null) {
                Logger.e("用户OTA版本检测 isUpgrade = ${vo.isUpgrade}")
                if (vo.isUpgrade) {
                    DeviceUploadActivity.uiType =
                        DeviceUploadActivity.Companion.UIType.DeviceVersionHasUpload.uiType
                } else {
                    DeviceUploadActivity.uiType =
                        DeviceUploadActivity.Companion.UIType.DeviceVersionNoUpload.uiType
                }
                DeviceUploadActivity.version = vo.version
                // Joins the tips with newlines and no trailing separator. For example, ["Fix
                // A","Fix B"] becomes "Fix A\nFix B"; a null or empty list gives an empty
                // description.
                DeviceUploadActivity.uploadDesc = vo.updateTipsList?.let { list ->
                    if (list.isNullOrEmpty()) "" else {
                        val builder = StringBuilder()
                        for (i in list.indices) {
                            builder.append(list[i])
                            if (i < list.size - 1) {
                                builder.append("\n")
                            }
                        }
                        builder.toString()
                    }
                } ?: ""
                mDeviceNowVersionDecV?.text = DeviceUploadActivity.uploadDesc
                updateUploadViewState()
            }
        }
    })
}

/**
 * Maps OtaStateListener events to uiType for the flashers in startDfu that take this listener: the
 * V4-without-WiFi, V2 direct and V3 direct branches. Each event first updates the shared state and
 * then redraws.
 */
fun DeviceUploadActivity.createUploadListener(): OtaStateListener {
    return object : OtaStateListener {
        override fun onStart() {
            DeviceUploadActivity.uiType =
                DeviceUploadActivity.Companion.UIType.DeviceUploading.uiType
            updateUploadViewState()
        }

        override fun onProgress(progress: Int) {
            // Progress goes through updateUploadProgress, which skips repeated values.
            updateUploadProgress(progress)
        }

        override fun onComplete() {
            DeviceUploadActivity.uiType =
                DeviceUploadActivity.Companion.UIType.DeviceUploadSuccess.uiType
            updateUploadViewState()
        }

        override fun onError(code: Int) {
            // An error that arrives after success is ignored, so the success screen is not
            // replaced by a late error.
            if (DeviceUploadActivity.uiType != DeviceUploadActivity.Companion.UIType.DeviceUploadSuccess.uiType) {
                DeviceUploadActivity.uiType =
                    DeviceUploadActivity.Companion.UIType.DeviceUploadFail.uiType
                updateUploadViewState()
            }
        }
    }
}

/**
 * Redraws only when the value changes. For example, the sequence 40, 40, 41 updates the text and
 * the bar twice. lastProgerss holds the last value drawn.
 */
fun DeviceUploadActivity.updateUploadProgress(progress: Int) {
    if (lastProgerss != progress) {
        lastProgerss = progress
        mCountDownTimeCV?.text = "${progress}%"
        mCircularProgressAnimationBar?.setProgress(progress)
    }
}

/**
 * The single renderer for the upload screen. It reads the static uiType and sets visibility, texts
 * and confirm-button styling for five states. A value matching none of them leaves every view
 * untouched, so callers must set uiType before calling.
 */
fun DeviceUploadActivity.updateUploadViewState() {
    val uiType = DeviceUploadActivity.uiType
    if (uiType == DeviceUploadActivity.Companion.UIType.DeviceVersionNoUpload.uiType) {
        //没有新版本
        mDeviceInfoShowLL?.visibility = View.VISIBLE
        mDeviceUploadingLL?.visibility = View.GONE
        mDeviceUploadStatusLL?.visibility = View.GONE
        mConfirmEventSB?.visibility = View.GONE
        mDeviceVersionNameTV?.text = AppPreferences.translate("YI_SHI_ZUI_XIN")
        mDeviceNowVersionNameTV?.visibility = View.GONE
        mDeviceNowVersionDecV?.visibility = View.GONE
        getTitleBar()?.leftView?.visibility = View.VISIBLE
    } else if (uiType == DeviceUploadActivity.Companion.UIType.DeviceUploading.uiType) {
        //更新中
        mDeviceInfoShowLL?.visibility = View.GONE
        mDeviceUploadingLL?.visibility = View.VISIBLE
        mDeviceUploadStatusLL?.visibility = View.GONE
        mConfirmEventSB?.visibility = View.GONE
        mDeviceUploadingTV?.text = AppPreferences.translate("BAN_BEN_SHENG_JI")
        mTitle3TV?.text = AppPreferences.translate("ZHU_YI")
        mGuestModeContent5TV?.text = AppPreferences.translate("SHENG_JI_SHI_BAI_TEXT1")
        mGuestModeContent2TV?.text = AppPreferences.translate("SHENG_JI_SHI_BAI_TEXT2")
        mGuestModeContent3TV?.text = AppPreferences.translate("SHENG_JI_SHI_BAI_TEXT3")
        getTitleBar()?.leftView?.visibility = View.GONE
    } else if (uiType == DeviceUploadActivity.Companion.UIType.DeviceVersionHasUpload.uiType) {
        // 有新版本
        mConfirmEventSB?.isClickable = true
        getTitleBar()?.leftView?.visibility = View.VISIBLE
        mDeviceInfoShowLL?.visibility = View.VISIBLE
        mDeviceUploadingLL?.visibility = View.GONE
        mDeviceUploadStatusLL?.visibility = View.GONE
        mConfirmEventSB?.visibility = View.VISIBLE
        mConfirmEventSB?.text = AppPreferences.translate("LI_JI_SHENG_JI")
        val newVersion = DeviceUploadActivity.version
        // A null or empty version shows as an empty suffix after the translated label.
        val fValue = if (newVersion.isNullOrEmpty()) "" else newVersion.toString()
        mDeviceVersionNameTV?.text = AppPreferences.translate("FA_XIAN_SHE_BEI_BAN_BEN") + " " + fValue
        mDeviceNowVersionNameTV?.visibility = View.VISIBLE
        mDeviceNowVersionDecV?.visibility = View.VISIBLE
        // The current version is computed by DfuVoHelper from deviceInfo, not taken from the
        // server reply.
        val currentVersion = DfuVoHelper.currentVersion(DeviceUploadActivity.deviceInfo)
        mDeviceNowVersionNameTV?.text = AppPreferences.translate("DANG_QIAN_BAN_BEN") + " " + currentVersion
        // Theme colors come from AppConfigCommon, so the button follows the app's main color and
        // selection background.
        mConfirmEventSB?.shapeDrawableBuilder?.setSolidColor(
            AppConfigCommon.resolveThemeColor(
                this,
                AppConfigCommon.ThemeColorSelector.MainColor
            )
        )?.setStrokeColor(
            AppConfigCommon.resolveThemeColor(
                this,
                AppConfigCommon.ThemeColorSelector.SelectBackground
            )
        )?.intoBackground()
        mConfirmEventSB?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
    } else if (uiType == DeviceUploadActivity.Companion.UIType.DeviceUploadSuccess.uiType) {
        // 上传成功
        mConfirmEventSB?.isClickable = true
        getTitleBar()?.leftView?.visibility = View.VISIBLE
        mDeviceInfoShowLL?.visibility = View.GONE
        mDeviceUploadingLL?.visibility = View.GONE
        mDeviceUploadStatusLL?.visibility = View.VISIBLE
        mConfirmEventSB?.visibility = View.VISIBLE
        mConfirmEventSB?.text = AppPreferences.translate("FAN_HUI_SHOU_YE")

        mDeviceUploadStatusTipsTV?.text = AppPreferences.translate("SHENG_JI_CHENG_GONG")
        mDeviceUploadStatusIV?.setImageResource(R.drawable.icon_network_success)
        mConfirmEventSB?.shapeDrawableBuilder?.setSolidColor(
            AppConfigCommon.resolveThemeColor(
                this,
                AppConfigCommon.ThemeColorSelector.MainColor
            )
        )?.setStrokeColor(
            AppConfigCommon.resolveThemeColor(
                this,
                AppConfigCommon.ThemeColorSelector.SelectBackground
            )
        )?.intoBackground()
        mConfirmEventSB?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_INVERT_100.color))
        getTitleBar()?.leftView?.visibility = View.GONE
    } else if (uiType == DeviceUploadActivity.Companion.UIType.DeviceUploadFail.uiType) {
        // 上传失败
        mConfirmEventSB?.isClickable = true
        getTitleBar()?.leftView?.visibility = View.VISIBLE
        mDeviceInfoShowLL?.visibility = View.GONE
        mDeviceUploadingLL?.visibility = View.GONE
        mDeviceUploadStatusLL?.visibility = View.VISIBLE
        mConfirmEventSB?.visibility = View.VISIBLE
        mConfirmEventSB?.text = AppPreferences.translate("TUI_CHU")
        // failState is written by the onFailed handlers of the bind*UploadCallback functions.
        // Value 1 selects BAN_BEN_SHENG_JI_ZHONG, 2 selects QING_CHONG_DIAN, and any other value
        // selects SHENG_JI_SHI_BAI.
        if (failState == 1) {
            mDeviceUploadStatusTipsTV?.text = AppPreferences.translate("BAN_BEN_SHENG_JI_ZHONG")
        } else if (failState == 2) {
            mDeviceUploadStatusTipsTV?.text = AppPreferences.translate("QING_CHONG_DIAN")
        } else {
            mDeviceUploadStatusTipsTV?.text = AppPreferences.translate("SHENG_JI_SHI_BAI")
        }
        mDeviceUploadStatusIV?.setImageResource(R.drawable.icon_network_fail)
        mConfirmEventSB?.shapeDrawableBuilder?.setSolidColor(Color.parseColor("#0F000000"))
            ?.setStrokeColor(Color.parseColor("#1A000000"))?.intoBackground()
        mConfirmEventSB?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
    }
}

/**
 * Device-started OTA for WiFi-capable Borre scales. startUserOta receives only a callback, and no
 * file path is passed. When the upgrade starts, the app leaves the upgrade flow instead of
 * tracking progress. Failure codes 1 and 2 show a toast and leave the flow the same way; other
 * codes show the fail screen.
 */
fun DeviceUploadActivity.bindBorreUploadCallback() {
    val activity = this
    DeviceSdkFacade.startUserOta(object : OtaCallback {
        // Finishes this activity, disconnects through DeviceSdkFacade, and closes the first
        // AboutDeviceActivity, DeviceSettingActivity and DeviceBorreDetailActivity that
        // ActivityTracker finds. onStart and failure codes 1 and 2 share it.
        private fun finishFlow() {
            activity.finish()
            DeviceSdkFacade.disconnectDevice()
            ActivityTracker.instance.finishFirstOfType(AboutDeviceActivity::class.java)
            ActivityTracker.instance.finishFirstOfType(DeviceSettingActivity::class.java)
            ActivityTracker.instance.finishFirstOfType(DeviceBorreDetailActivity::class.java)
        }

        override fun onStart() {
            finishFlow()
        }

        override fun onFailed(code: Int) {
            // failState is saved before branching, so updateUploadViewState can choose the
            // matching tip if the fail screen is drawn.
            activity.failState = code
            when (code) {
                2 -> {
                    ToastUtils.show(AppPreferences.translate("QING_CHONG_DIAN"))
                    finishFlow()
                }

                1 -> {
                    ToastUtils.show(AppPreferences.translate("BAN_BEN_SHENG_JI_ZHONG"))
                    finishFlow()
                }

                else -> {
                    // Any other code keeps the user on the fail screen, which shows the generic
                    // text because failState is neither 1 nor 2.
                    DeviceUploadActivity.uiType =
                        DeviceUploadActivity.Companion.UIType.DeviceUploadFail.uiType
                    updateUploadViewState()
                }
            }
        }

    })
}

/**
 * Local flasher, called after a successful download. The V4-without-WiFi case is handled first
 * with the raw zip path. Every other case needs FileUtils.resolveDfuPath to return a non-empty
 * path, then splits on food versus other device type, requires the matching connection flag, and
 * finally picks by protocol.
 */
fun DeviceUploadActivity.startDfu(dfuFilePath: String?, zipFile: File?) {
    Logger.d("startDFU 本地地址： dfuFilePath:${dfuFilePath}")
    val deviceInfo = DeviceUploadActivity.deviceInfo
    // This check runs before path resolution, so V4 receives the zip's absolute path (null when
    // zipFile is null) together with createUploadListener.
    if (DeviceUtils.isV4WithoutWifi(deviceInfo?.deviceProtocolType, DeviceUploadActivity.deviceInfo?.deviceFuncType)) {
        IceScaleManager.startDfu(
            this,
            zipFile?.absolutePath, createUploadListener()
        )
        return
    }
    // The zip path and the dfu folder from downloadFirmwareZip are combined here. An empty result
    // shows the fail screen and stops.
    var zipFilePath = FileUtils.resolveDfuPath(zipFile?.absolutePath, dfuFilePath);
    LogUtils.logDefault("DFU", "文件解压路径： dfuFilePath：${zipFilePath}")
    if (zipFilePath.isNullOrEmpty()) {
        LogUtils.logInfoTagged("DFU", "dfuFilePath为空")
        DeviceUploadActivity.uiType = DeviceUploadActivity.Companion.UIType.DeviceUploadFail.uiType
        updateUploadViewState()
        return
    }
    // Food devices return after this block even when they are not connected, so they never reach
    // the body-scale branch.
    if (DeviceUtils.isFoodDeviceType(DeviceUploadActivity.deviceInfo?.deviceType)) {
        if (DeviceDetailFoodScaleBaseActivity.mCurrentFoodDeviceIsConnect) {
            // Korre, then Lorre, then Morre are tried. A food device with none of these protocols
            // starts nothing, and the screen stays as it was.
            if (DeviceUtils.isKorreProtocol(DeviceUploadActivity.deviceInfo?.deviceProtocolType)) {
                // Each flasher gets the target version from the server check and the current
                // firmware revision, with an empty string for either when it is missing.
                KorreScaleManager.startFirmwareUpgrade(zipFilePath,
                    DeviceUploadActivity.version ?: "",
                    DeviceUploadActivity.deviceInfo?.firmwareRevision ?: "",
                    object : OtaCallback {
                        override fun onStart() {
                            DeviceUploadActivity.uiType =
                                DeviceUploadActivity.Companion.UIType.DeviceUploading.uiType
                            updateUploadViewState()
                        }

                        override fun onProgress(progress: Int) {
                            updateUploadProgress(progress)
                        }

                        override fun onSuccess() {
                            DeviceUploadActivity.uiType =
                                DeviceUploadActivity.Companion.UIType.DeviceUploadSuccess.uiType
                            // On success the Korre detail screen is closed and scanning and the
                            // connection are stopped before the success screen is drawn.
                            ActivityTracker.instance.finishFirstOfType(DeviceKorreDetailActivity::class.java)
                            DeviceManager.stopScan()
                            DeviceManager.disConnect()

                            updateUploadViewState()
                        }

                        override fun onFailed(code: Int) {
                            //设备升级失败，请重试
                            KorreBusiness.instance.release()
                            if (DeviceUploadActivity.uiType != DeviceUploadActivity.Companion.UIType.DeviceUploadSuccess.uiType) {
                                DeviceUploadActivity.uiType =
                                    DeviceUploadActivity.Companion.UIType.DeviceUploadFail.uiType
                                updateUploadViewState()
                            }
                        }
                    })
            } else {
                if (DeviceUtils.isLorreProtocol(DeviceUploadActivity.deviceInfo?.deviceProtocolType)) {
                    FoodScaleDeviceManager.startFirmwareUpgrade(zipFilePath,
                        DeviceUploadActivity.version ?: "",
                        DeviceUploadActivity.deviceInfo?.firmwareRevision ?: "",
                        object : OtaCallback {
                            override fun onStart() {
                                DeviceUploadActivity.uiType =
                                    DeviceUploadActivity.Companion.UIType.DeviceUploading.uiType
                                updateUploadViewState()
                            }

                            override fun onProgress(progress: Int) {
                                updateUploadProgress(progress)
                            }

                            override fun onSuccess() {
                                DeviceUploadActivity.uiType =
                                    DeviceUploadActivity.Companion.UIType.DeviceUploadSuccess.uiType
                                // Same success sequence as Korre, closing the Lorre detail screen
                                // instead.
                                ActivityTracker.instance.finishFirstOfType(DeviceLorreDetailActivity::class.java)
                                DeviceManager.stopScan()
                                DeviceManager.disConnect()

                                updateUploadViewState()
                            }

                            override fun onFailed(code: Int) {
                                //设备升级失败，请重试
                                KorreBusiness.instance.release()
                                if (DeviceUploadActivity.uiType != DeviceUploadActivity.Companion.UIType.DeviceUploadSuccess.uiType) {
                                    DeviceUploadActivity.uiType =
                                        DeviceUploadActivity.Companion.UIType.DeviceUploadFail.uiType
                                    updateUploadViewState()
                                }
                            }
                        })
                } else if (DeviceUtils.isMorreProtocol(DeviceUploadActivity.deviceInfo?.deviceProtocolType)) {
                    // The Morre flasher follows the same callback pattern, but it releases
                    // MorreBusiness when it fails.
                    MorreScaleManager.startFirmwareUpgrade(zipFilePath,
                        DeviceUploadActivity.version ?: "",
                        DeviceUploadActivity.deviceInfo?.firmwareRevision ?: "",
                        object : OtaCallback { // 莫尔秤
                            override fun onStart() {
                                DeviceUploadActivity.uiType =
                                    DeviceUploadActivity.Companion.UIType.DeviceUploading.uiType
                                updateUploadViewState()
                            }

                            override fun onProgress(progress: Int) {
                                updateUploadProgress(progress)
                            }

                            override fun onSuccess() {
                                DeviceUploadActivity.uiType =
                                    DeviceUploadActivity.Companion.UIType.DeviceUploadSuccess.uiType
                                // Closes the Morre detail screen and stops scanning and the
                                // connection before redrawing.
                                ActivityTracker.instance.finishFirstOfType(DeviceMorreDetailActivity::class.java)
                                DeviceManager.stopScan()
                                DeviceManager.disConnect()

                                updateUploadViewState()
                            }

                            override fun onFailed(code: Int) {
                                //设备升级失败，请重试
                                MorreBusiness.getInstance().release()
                                if (DeviceUploadActivity.uiType != DeviceUploadActivity.Companion.UIType.DeviceUploadSuccess.uiType) {
                                    DeviceUploadActivity.uiType =
                                        DeviceUploadActivity.Companion.UIType.DeviceUploadFail.uiType
                                    updateUploadViewState()
                                }
                            }
                        })
                }
            }
        } else {
            // Only a toast is shown. uiType keeps the uploading value the caller set before the
            // download.
            ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
        }
        return
    } else {
        if (DeviceDetailBaseActivity.mCurrentDeviceIsConnect) {
            // Body-scale devices require DeviceDetailBaseActivity.mCurrentDeviceIsConnect. Borre
            // is checked first, then Torre or Forre, then the V2 and V3 direct-connect cases.
            if (DeviceUtils.isBorreProtocol(DeviceUploadActivity.deviceInfo?.deviceProtocolType)) {
                DeviceSdkFacade.startFirmwareUpgrade(zipFilePath,
                    DeviceUploadActivity.version ?: "",
                    DeviceUploadActivity.deviceInfo?.firmwareRevision ?: "",
                    object : OtaCallback {
                        override fun onStart() {
                            DeviceUploadActivity.uiType =
                                DeviceUploadActivity.Companion.UIType.DeviceUploading.uiType
                            updateUploadViewState()
                        }

                        override fun onProgress(progress: Int) {
                            updateUploadProgress(progress)
                        }

                        override fun onSuccess() {
                            DeviceUploadActivity.uiType =
                                DeviceUploadActivity.Companion.UIType.DeviceUploadSuccess.uiType
                            updateUploadViewState()
                        }

                        override fun onFailed(code: Int) {
                            //设备升级失败，请重试
                            BorreScaleController.instance.release()
                            if (DeviceUploadActivity.uiType != DeviceUploadActivity.Companion.UIType.DeviceUploadSuccess.uiType) {
                                DeviceUploadActivity.uiType =
                                    DeviceUploadActivity.Companion.UIType.DeviceUploadFail.uiType
                                updateUploadViewState()
                            }
                        }
                    })
            } else if (DeviceUtils.isTorreProtocol(DeviceUploadActivity.deviceInfo?.deviceProtocolType) || DeviceUtils.isForreProtocol(DeviceUploadActivity.deviceInfo?.deviceProtocolType)) {
                // Torre and Forre share one callback. The function reference picks
                // DeviceController.startFirmwareUpdate for Torre and ForreScaleHelper.upgrade for
                // Forre, so both must take the same four parameters.
                val upgrade = if (DeviceUtils.isTorreProtocol(DeviceUploadActivity.deviceInfo?.deviceProtocolType)) DeviceController::startFirmwareUpdate else ForreScaleHelper::upgrade
                upgrade(zipFilePath,
                    DeviceUploadActivity.version ?: "",
                    DeviceUploadActivity.deviceInfo?.firmwareRevision ?: "",
                    object : OtaCallback {
                        override fun onStart() {
                            DeviceUploadActivity.uiType =
                                DeviceUploadActivity.Companion.UIType.DeviceUploading.uiType
                            updateUploadViewState()
                        }

                        override fun onProgress(progress: Int) {
                            updateUploadProgress(progress)
                        }

                        override fun onSuccess() {
                            DeviceUploadActivity.uiType =
                                DeviceUploadActivity.Companion.UIType.DeviceUploadSuccess.uiType
                            updateUploadViewState()
                        }

                        override fun onFailed(code: Int) {
                            //设备升级失败，请重试
                            BaseScaleDelegate.instance()?.disconnect()
                            if (DeviceUploadActivity.uiType != DeviceUploadActivity.Companion.UIType.DeviceUploadSuccess.uiType) {
                                DeviceUploadActivity.uiType =
                                    DeviceUploadActivity.Companion.UIType.DeviceUploadFail.uiType
                                updateUploadViewState()
                            }
                        }
                    })
            } else {
                // V2 and V3 direct connect are chosen by protocol and connect type together and
                // report through createUploadListener. A device matching neither starts nothing.
                if (DeviceUtils.isV2DirectConnect(DeviceUploadActivity.deviceInfo?.deviceProtocolType, DeviceUploadActivity.deviceInfo?.deviceConnectType)) {
                    ScaleManager.initialize(this, zipFilePath, createUploadListener())
                } else if (DeviceUtils.isV3DirectConnect(DeviceUploadActivity.deviceInfo?.deviceProtocolType, DeviceUploadActivity.deviceInfo?.deviceConnectType)) {
                    BodyFatScaleManager.fetchData(this, zipFilePath, createUploadListener())
                }
            }
        } else {
            ToastUtils.show(AppPreferences.translate("SHE_BEI_WEI_LIAN"))
        }
    }
}

/**
 * Dorre flasher. It resolves the file path the same way startDfu does and requires the body-scale
 * connection flag. isUploading rejects a second start while one is running. The confirm button is
 * disabled while the upgrade runs and enabled again on success or failure.
 */
fun DeviceUploadActivity.startOtaUpgrade(dfuFilePath: String?, zipFile: File?) {
    val filePath = FileUtils.resolveDfuPath(zipFile?.absolutePath, dfuFilePath)
    LogUtils.logDefault("DFU", "文件解压路径： dfuFilePath：${filePath}")
    if (filePath.isNullOrEmpty()) {
        LogUtils.logInfoTagged("DFU", "dfuFilePath为空")
        DeviceUploadActivity.uiType = DeviceUploadActivity.Companion.UIType.DeviceUploadFail.uiType
        updateUploadViewState()
        return
    }
    if (DeviceDetailBaseActivity.mCurrentDeviceIsConnect) {
        // The button is disabled even when the guard below returns, so repeated taps during a
        // running upgrade change nothing.
        mConfirmEventSB?.isEnabled = false
        if (isUploading) return
        // The flag is set before startOta, so a second call that arrives before onStart is also
        // rejected.
        isUploading = true
        val version = DeviceUploadActivity.version ?: ""
        val firmwareRevision = DeviceUploadActivity.deviceInfo?.firmwareRevision ?: ""
        DeviceSyncManager.startOta(filePath, version, firmwareRevision, object : OtaCallback {
            override fun onStart() {
                DeviceUploadActivity.uiType =
                    DeviceUploadActivity.Companion.UIType.DeviceUploading.uiType
                updateUploadViewState()
            }

            override fun onProgress(progress: Int) {
                updateUploadProgress(progress)
            }

            override fun onSuccess() {
                // The flag is cleared only in the two final callbacks; a new attempt is possible
                // only after one of them has run.
                isUploading = false
                mConfirmEventSB?.isEnabled = true
                DeviceUploadActivity.uiType =
                    DeviceUploadActivity.Companion.UIType.DeviceUploadSuccess.uiType
                updateUploadViewState()
            }

            override fun onFailed(code: Int) {
                isUploading = false
                mConfirmEventSB?.isEnabled = true
                //设备升级失败，请重试
                BleClient.instance().release()
                if (DeviceUploadActivity.uiType != DeviceUploadActivity.Companion.UIType.DeviceUploadSuccess.uiType) {
                    DeviceUploadActivity.uiType =
                        DeviceUploadActivity.Companion.UIType.DeviceUploadFail.uiType
                    updateUploadViewState()
                }
            }

        })
    } else {
        // Uses the DEVICE_NO_CONNECT key; the other flows use SHE_BEI_WEI_LIAN for the same case.
        ToastUtils.show(AppPreferences.translate("DEVICE_NO_CONNECT"))
    }
}

/**
 * WiFi OTA for Dorre. It has the same shape as bindBorreUploadCallback, but it starts and
 * disconnects through DeviceSyncManager and closes DeviceDorreDetailActivity.
 */
fun DeviceUploadActivity.bindDorreUploadCallback() {
    val activity = this
    DeviceSyncManager.startUserOta(object : OtaCallback {
        private fun finishFlow() {
            activity.finish()
            DeviceSyncManager.disconnectDevice()
            ActivityTracker.instance.finishFirstOfType(AboutDeviceActivity::class.java)
            ActivityTracker.instance.finishFirstOfType(DeviceSettingActivity::class.java)
            ActivityTracker.instance.finishFirstOfType(DeviceDorreDetailActivity::class.java)
        }

        override fun onStart() {
            finishFlow()
        }

        override fun onFailed(code: Int) {
            // Stored so that the fail screen, if one follows, can choose its tip text.
            activity.failState = code
            when (code) {
                2 -> {
                    ToastUtils.show(AppPreferences.translate("QING_CHONG_DIAN"))
                    finishFlow()
                }

                1 -> {
                    ToastUtils.show(AppPreferences.translate("BAN_BEN_SHENG_JI_ZHONG"))
                    finishFlow()
                }

                else -> {
                    DeviceUploadActivity.uiType =
                        DeviceUploadActivity.Companion.UIType.DeviceUploadFail.uiType
                    updateUploadViewState()
                }
            }
        }

    })
}

/**
 * WiFi OTA for Korre. It starts through KorreScaleManager.startUserOta, disconnects through
 * DeviceSdkFacade in finishFlow, and closes DeviceKorreDetailActivity. Codes 1 and 2 show a toast
 * and leave the flow; other codes show the fail screen.
 */
fun DeviceUploadActivity.bindKorreUploadCallback() {
    val activity = this
    KorreScaleManager.startUserOta(object : OtaCallback {
        private fun finishFlow() {
            activity.finish()
            DeviceSdkFacade.disconnectDevice()
            ActivityTracker.instance.finishFirstOfType(AboutDeviceActivity::class.java)
            ActivityTracker.instance.finishFirstOfType(DeviceSettingActivity::class.java)
            ActivityTracker.instance.finishFirstOfType(DeviceKorreDetailActivity::class.java)
        }

        override fun onStart() {
            finishFlow()
        }

        override fun onFailed(code: Int) {
            activity.failState = code
            when (code) {
                2 -> {
                    ToastUtils.show(AppPreferences.translate("QING_CHONG_DIAN"))
                    finishFlow()
                }

                1 -> {
                    ToastUtils.show(AppPreferences.translate("BAN_BEN_SHENG_JI_ZHONG"))
                    finishFlow()
                }

                else -> {
                    DeviceUploadActivity.uiType =
                        DeviceUploadActivity.Companion.UIType.DeviceUploadFail.uiType
                    updateUploadViewState()
                }
            }
        }

    })
}

/**
 * WiFi OTA for Lorre. It starts through FoodScaleDeviceManager.startUserOta, disconnects through
 * DeviceSdkFacade and closes DeviceLorreDetailActivity, with the same code handling as Korre.
 */
fun DeviceUploadActivity.bindLorreUploadCallback() {
    val activity = this
    FoodScaleDeviceManager.startUserOta(object : OtaCallback {
        private fun finishFlow() {
            activity.finish()
            DeviceSdkFacade.disconnectDevice()
            ActivityTracker.instance.finishFirstOfType(AboutDeviceActivity::class.java)
            ActivityTracker.instance.finishFirstOfType(DeviceSettingActivity::class.java)
            ActivityTracker.instance.finishFirstOfType(DeviceLorreDetailActivity::class.java)
        }

        override fun onStart() {
            finishFlow()
        }

        override fun onFailed(code: Int) {
            activity.failState = code
            when (code) {
                2 -> {
                    ToastUtils.show(AppPreferences.translate("QING_CHONG_DIAN"))
                    finishFlow()
                }

                1 -> {
                    ToastUtils.show(AppPreferences.translate("BAN_BEN_SHENG_JI_ZHONG"))
                    finishFlow()
                }

                else -> {
                    DeviceUploadActivity.uiType =
                        DeviceUploadActivity.Companion.UIType.DeviceUploadFail.uiType
                    updateUploadViewState()
                }
            }
        }

    })
}

/**
 * WiFi OTA for Morre. It starts through MorreScaleManager.startUserOta, disconnects through
 * DeviceSdkFacade and closes DeviceMorreDetailActivity, with the same code handling as Korre.
 */
fun DeviceUploadActivity.bindMorreUploadCallback() {
    val activity = this
    MorreScaleManager.startUserOta(object : OtaCallback {
        private fun finishFlow() {
            activity.finish()
            DeviceSdkFacade.disconnectDevice()
            ActivityTracker.instance.finishFirstOfType(AboutDeviceActivity::class.java)
            ActivityTracker.instance.finishFirstOfType(DeviceSettingActivity::class.java)
            ActivityTracker.instance.finishFirstOfType(DeviceMorreDetailActivity::class.java)
        }

        override fun onStart() {
            finishFlow()
        }

        override fun onFailed(code: Int) {
            activity.failState = code
            when (code) {
                2 -> {
                    ToastUtils.show(AppPreferences.translate("QING_CHONG_DIAN"))
                    finishFlow()
                }

                1 -> {
                    ToastUtils.show(AppPreferences.translate("BAN_BEN_SHENG_JI_ZHONG"))
                    finishFlow()
                }

                else -> {
                    DeviceUploadActivity.uiType =
                        DeviceUploadActivity.Companion.UIType.DeviceUploadFail.uiType
                    updateUploadViewState()
                }
            }
        }

    })
}

/**
 * WiFi OTA for V4 through IceScaleManager. It handles two more codes than the other families: 4
 * shows the CHONG_DIAN_ZHONG toast and leaves the flow like 1 and 2, while 3 shows the
 * QING_PEI_WANG toast and stays.
 */
fun DeviceUploadActivity.bindV4UploadCallback() {
    val activity = this
    IceScaleManager.startUserOta(object : OtaCallback {
            private fun finishFlow() {
                activity.finish()
                IceScaleManager.disconnectDevice()
                ActivityTracker.instance.finishFirstOfType(AboutDeviceActivity::class.java)
                ActivityTracker.instance.finishFirstOfType(DeviceSettingActivity::class.java)
                ActivityTracker.instance.finishFirstOfType(DeviceV4DetailActivity::class.java)
            }

            override fun onStart() {
                finishFlow()
            }

            override fun onFailed(code: Int) {
                activity.failState = code
                when (code) {
                    2 -> {
                        ToastUtils.show(AppPreferences.translate("QING_CHONG_DIAN"))
                        finishFlow()
                    }
                    // Code 3 neither leaves the flow nor redraws, so the current screen stays with
                    // failState set to 3.
                    3 -> {
                        ToastUtils.show(AppPreferences.translate("QING_PEI_WANG"))
                    }
                    4 -> {
                        ToastUtils.show(AppPreferences.translate("CHONG_DIAN_ZHONG"))
                        finishFlow()
                    }
                    1 -> {
                        ToastUtils.show(AppPreferences.translate("BAN_BEN_SHENG_JI_ZHONG"))
                        finishFlow()
                    }
                    else -> {
                        DeviceUploadActivity.uiType =
                        DeviceUploadActivity.Companion.UIType.DeviceUploadFail.uiType
                        updateUploadViewState()
                    }
                }
            }
    })
}

/**
 * WiFi OTA for Torre through DeviceController. finishFlow disconnects with
 * DeviceController.disconnect and closes DeviceTorreDetailActivity. Codes 1 and 2 show a toast and
 * leave the flow; other codes show the fail screen.
 */
fun DeviceUploadActivity.bindTorreUploadCallback() {
    val activity = this
    DeviceController.startUserOta(object : OtaCallback {
            private fun finishFlow() {
                activity.finish()
                DeviceController.disconnect()
                ActivityTracker.instance.finishFirstOfType(AboutDeviceActivity::class.java)
                ActivityTracker.instance.finishFirstOfType(DeviceSettingActivity::class.java)
                ActivityTracker.instance.finishFirstOfType(DeviceTorreDetailActivity::class.java)
            }

            override fun onStart() {
                finishFlow()
            }

            override fun onFailed(code: Int) {
                activity.failState = code
                when (code) {
                    2 -> {
                        ToastUtils.show(AppPreferences.translate("QING_CHONG_DIAN"))
                        finishFlow()
                    }
                    1 -> {
                        ToastUtils.show(AppPreferences.translate("BAN_BEN_SHENG_JI_ZHONG"))
                        finishFlow()
                    }
                    else -> {
                        DeviceUploadActivity.uiType =
                        DeviceUploadActivity.Companion.UIType.DeviceUploadFail.uiType
                        updateUploadViewState()
                    }
                }
            }
    })
}
