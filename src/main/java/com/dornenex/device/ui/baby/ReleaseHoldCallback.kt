/*
 * Send-state callback that ignores the reported state and stops measuring through DeviceSdkFacade
 * with a null argument.
 */
package com.dornenex.device.ui.baby

import com.norveto.ppscale.vo.PPScaleSendState
import unnamed.DeviceSdkFacade
import unnamed.SendStateCallback

class ReleaseHoldCallback : SendStateCallback {
    override fun onSendState(sendState: PPScaleSendState?) {
        DeviceSdkFacade.stopMeasure(null)
    }
}
