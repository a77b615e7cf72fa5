/*
 * Receives the send state of the time-sync command and logs whether it succeeded.
 */
package com.dornenex.device.ui.manager

import com.dornenex.ppbase.util.Logger
import com.norveto.ppscale.vo.PPScaleSendState
import unnamed.SendStateCallback

class SyncTimeSendCallback(private val activity: DeviceDetailBaseActivity) : SendStateCallback {
    override fun onSendState(state: PPScaleSendState?) {
        if (state == PPScaleSendState.PP_SEND_SUCCESS) {
            Logger.d("send syncTime success");
        } else {
            Logger.e("send syncTime fail");
        }
        // Runs after success and failure alike, so a failed or null state still moves the chain on
        // to history sync.
        activity.syncHistoryData()
    }
}
