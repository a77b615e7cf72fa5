/*
 * Calls waitForDeviceReadyThenCheckOta on every SSID read, whatever the state, and passes the SSID
 * to the activity only when state is 0.
 */
package com.dornenex.device.ui.manager

import unnamed.DeviceModeChangeInterface

class SsidReadCallback(
    private val activity: DeviceSettingActivity
) : DeviceModeChangeInterface {
    override fun onSsidRead(ssid: String?, state: Int) {
        waitForDeviceReadyThenCheckOta(activity)
        if (state == 0) {
            activity.readDeviceSsidCallBack(ssid)
        }
    }
}
