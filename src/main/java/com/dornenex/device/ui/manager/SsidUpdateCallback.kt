/*
 * A non-empty SSID is stored on the static device and then checkOtaVersion runs; state 0 forwards
 * the SSID, even if null or empty, to the activity.
 */
package com.dornenex.device.ui.manager

import android.text.TextUtils
import unnamed.DeviceModeChangeInterface

class SsidUpdateCallback(
    private val activity: DeviceSettingActivity
) : DeviceModeChangeInterface {
    override fun onSsidRead(ssid: String?, state: Int) {
        if (!TextUtils.isEmpty(ssid)) {
            DeviceSettingActivity.device?.ssid = ssid
            checkOtaVersion(activity)
        }
        if (state == 0) {
            activity.readDeviceSsidCallBack(ssid)
        }
    }
}
