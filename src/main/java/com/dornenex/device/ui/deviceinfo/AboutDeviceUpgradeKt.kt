/*
 * Asks the device API whether the device's firmware can be upgraded and, on a non-null reply,
 * opens DeviceUploadActivity. Both checks build the same DFUOrOTAVo from the shared
 * AboutDeviceActivity.device. Results are handed over by writing DeviceUploadActivity's companion
 * fields, which must happen before startActivity. The DFU check also hands over a zip file path;
 * the OTA check does not.
 */
package com.dornenex.device.ui.deviceinfo

import unnamed.getDeviceApi
import com.dornenex.device.ui.ota.DeviceUploadActivity
import com.dornenex.mvpbase.api.DFUOrOTAVo
import com.dornenex.mvpbase.model.DeviceDFUVo
import com.dornenex.mvpbase.model.DeviceOTAVo
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.ppbase.util.Logger
import unnamed.ActivityTracker

fun AboutDeviceActivity.checkDfuUpgrade() {
    // Returns early when the upload screen is already in front, so a repeated check does not open
    // a second copy of it.
    if (ActivityTracker.instance.currentActivity is DeviceUploadActivity) return
    // Model number is preferred, with device name as fallback. With a null device every field
    // becomes an empty string, giving ("", "", "").
    val vo = DFUOrOTAVo(
        AboutDeviceActivity.device?.modelNumber ?: AboutDeviceActivity.device?.deviceName ?: "",
        AboutDeviceActivity.device?.firmwareRevision ?: "",
        AboutDeviceActivity.device?.deviceMac ?: ""
    )
    getDeviceApi().judgeDfu(vo).subscribe(object : NetDataObserverImpl<DeviceDFUVo>() {
        override fun onResponse(vo: DeviceDFUVo?, code: Int) {
            // A null reply starts nothing, and the user stays on the current screen.
            if (vo != null) {
                Logger.e("DFU productType: ${vo.productType} zip=${vo.zipFilePath}")
                // isUpgrade only selects which UI type the upload screen shows; the screen opens
                // in both cases.
                if (vo.isUpgrade) {
                    DeviceUploadActivity.uiType = DeviceUploadActivity.Companion.UIType.DeviceVersionHasUpload.uiType
                } else {
                    DeviceUploadActivity.uiType =
                        DeviceUploadActivity.Companion.UIType.DeviceVersionNoUpload.uiType
                }
                // Only this path writes zipFilePath; checkOtaVersion leaves the field as it was.
                DeviceUploadActivity.zipFilePath = vo.zipFilePath
                DeviceUploadActivity.version = vo.version
                DeviceUploadActivity.deviceInfo = AboutDeviceActivity.device
                // The receiver activity is used as the context, because a plain this here would
                // refer to the observer object.
                this@checkDfuUpgrade.startActivity(DeviceUploadActivity::class.java)
            }
        }
    })
}

fun AboutDeviceActivity.checkOtaVersion() {
    //版本检测
    if (ActivityTracker.instance.currentActivity is DeviceUploadActivity) return

    val vo = DFUOrOTAVo(
        AboutDeviceActivity.device?.modelNumber ?: AboutDeviceActivity.device?.deviceName ?: "",
        AboutDeviceActivity.device?.firmwareRevision ?: "",
        AboutDeviceActivity.device?.deviceMac ?: ""
    )

    // Sends the same request data as the DFU check, but to judgeVersion, and reads the reply as
    // DeviceOTAVo.
    getDeviceApi().judgeVersion(vo)
        .subscribe(object : NetDataObserverImpl<DeviceOTAVo>() {
            override fun onResponse(vo: DeviceOTAVo?, code: Int) {
                if (vo != null) {
                    Logger.e("用户OTA版本检测 isUpgrade = ${vo.isUpgrade}")
                    if (vo.isUpgrade) {
                        DeviceUploadActivity.uiType = DeviceUploadActivity.Companion.UIType.DeviceVersionHasUpload.uiType
                    } else {
                        DeviceUploadActivity.uiType = DeviceUploadActivity.Companion.UIType.DeviceVersionNoUpload.uiType
                    }
                    DeviceUploadActivity.version = vo.version
                    DeviceUploadActivity.deviceInfo = AboutDeviceActivity.device
                    this@checkOtaVersion.startActivity(DeviceUploadActivity::class.java)
                }
            }
        })
}
