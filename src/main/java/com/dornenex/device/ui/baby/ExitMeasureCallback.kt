/*
 * Send-state callback that ignores the reported state and stops measuring through
 * DeviceSyncManager.
 */
package com.dornenex.device.ui.baby

import com.norveto.ppscale.vo.PPScaleSendState
import unnamed.DeviceSyncManager
import unnamed.SendStateCallback

class ExitMeasureCallback : SendStateCallback {
    override fun onSendState(sendState: PPScaleSendState?) {
        DeviceSyncManager.stopMeasure()
    }
}
