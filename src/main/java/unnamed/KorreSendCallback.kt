/*
 * Send-state callback that ignores every result; setUnit passes it for Korre.
 */
package unnamed

import com.norveto.ppscale.vo.PPScaleSendState

class KorreSendCallback :SendStateCallback {
    override fun onSendState(ppScaleSendState: PPScaleSendState?) {
    }
}
