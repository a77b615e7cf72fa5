/*
 * Send-state callback that ignores every result; setUnit passes it for Lorre.
 */
package unnamed

import com.norveto.ppscale.vo.PPScaleSendState

class LorreSendCallback :SendStateCallback {
    override fun onSendState(ppScaleSendState: PPScaleSendState?) {
    }
}
