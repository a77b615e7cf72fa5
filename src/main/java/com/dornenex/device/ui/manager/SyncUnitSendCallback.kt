/*
 * Receives the send state of the unit-sync command and logs whether it succeeded.
 */
package com.dornenex.device.ui.manager

import com.dornenex.ppbase.util.Logger
import com.norveto.ppscale.vo.PPScaleSendState
import unnamed.SendStateCallback

class SyncUnitSendCallback(private val activity: DeviceDetailBaseActivity) : SendStateCallback {
    override fun onSendState(state: PPScaleSendState?) {
        if (state == PPScaleSendState.PP_SEND_SUCCESS) {
            Logger.d("send syncUnit success");
        } else {
            Logger.e("send syncUnit fail");
        }
        // Time sync starts whatever the outcome, so a failed unit sync never stops the chain.
        activity.syncTime()
    }
}
