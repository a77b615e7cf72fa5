/*
 * Used on the Borre path: once the command reports any send state, stores the chosen index on the
 * shared device and pushes it to the server.
 */
package com.dornenex.device.ui.manager

import com.norveto.ppscale.vo.PPScaleSendState
import unnamed.SendStateCallback

class TimeTypeLegacyListener(
    private val timeType: Int,
    private val activity: DeviceSettingActivity
) : SendStateCallback {
    override fun onSendState(result: PPScaleSendState?) {
        DeviceSettingActivity.device?.timeType = timeType
        this.activity.updateDeviceInfo(DeviceSettingActivity.device)
    }
}
