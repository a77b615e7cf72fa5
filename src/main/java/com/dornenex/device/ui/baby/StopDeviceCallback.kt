/*
 * Send-state callback that ignores the reported state and stops measuring through
 * DeviceController.
 */
package com.dornenex.device.ui.baby

import com.norveto.ppscale.vo.PPScaleSendState
import unnamed.DeviceController
import unnamed.SendStateCallback

class StopDeviceCallback : SendStateCallback {
    override fun onSendState(sendState: PPScaleSendState?) {
        DeviceController.stopMeasure()
    }
}
