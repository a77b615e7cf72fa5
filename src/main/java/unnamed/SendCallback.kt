package unnamed

import com.norveto.ppscale.vo.PPScaleSendState

/** Result of one packet written to a scale. */
interface SendCallback {
    fun onSendState(state: PPScaleSendState?)
}
