package unnamed

import com.dornenex.ppbase.util.Logger
import com.norveto.ppscale.vo.PPScaleSendState

open class BaseScaleDelegate {

    class ClearStateRunnable(private val scaleDelegate: BaseScaleDelegate) : Runnable {

        override fun run() {
            // Does nothing when no result callback is set. Otherwise state is cleared before the
            // callback gets "-1".
            if (scaleDelegate.getResultCallback() != null) {
                scaleDelegate.clearState()
                scaleDelegate.getResultCallback()!!.onResult("-1")
            }
        }

    }

    class DfuSendStateListener : SendStateCallback {
        override fun onSendState(state: PPScaleSendState?) {
            // Only a successful send sets the flag. Every other state leaves blockSendFinished
            // unchanged.
            if (state == PPScaleSendState.PP_SEND_SUCCESS) {
                DfuStatus.blockSendFinished = true
                Logger.d("DFU sendDfuData 文件DFU单块发送结束")
            }
        }
    }

}
