/*
 * Send-state callback that ignores every result; setUnit passes it for Morre.
 */
package unnamed

import com.norveto.ppscale.vo.PPScaleSendState

class MorreSendCallback :SendStateCallback {
    override fun onSendState(ppScaleSendState: PPScaleSendState?) {
    }
}
