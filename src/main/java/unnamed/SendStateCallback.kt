package unnamed

import com.norveto.ppscale.vo.PPScaleSendState

/** Result of one command written to a scale. */
fun interface SendStateCallback {
    fun onSendState(state: PPScaleSendState?)
}
