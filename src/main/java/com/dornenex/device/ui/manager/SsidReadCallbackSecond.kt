/*
 * Same handling as SsidReadCallback: waitForDeviceReadyThenCheckOta runs on every read, and the
 * SSID reaches readDeviceSsidCallBack only when state is 0.
 */
package com.dornenex.device.ui.manager

import unnamed.DeviceModeChangeInterface

class SsidReadCallbackSecond(
    private val activity: DeviceSettingActivity
) : DeviceModeChangeInterface {
    override fun onSsidRead(ssid: String?, state: Int) {
        waitForDeviceReadyThenCheckOta(activity)
        if (state == 0) {
            activity.readDeviceSsidCallBack(ssid)
        }
    }
}
