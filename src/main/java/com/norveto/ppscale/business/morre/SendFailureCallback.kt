/*
 * Adapts a Boolean lambda to SendStateCallback. It reports false for any state other than
 * PP_SEND_SUCCESS, null included, and reports nothing on success.
 */
package com.norveto.ppscale.business.morre

import com.norveto.ppscale.vo.PPScaleSendState
import unnamed.SendStateCallback

class SendFailureCallback(private val callback: (Boolean) -> Unit) : SendStateCallback {

    override fun onSendState(state: PPScaleSendState?) {
        if (state != PPScaleSendState.PP_SEND_SUCCESS) {
            callback(false)
        }
    }
}
