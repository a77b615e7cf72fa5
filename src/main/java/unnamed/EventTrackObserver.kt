/*
 * Observes event-tracking requests and only logs the outcome. Success, error and failure each
 * write one tagged line, and a null failure message is skipped.
 */
package unnamed

import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.toolsutils.log.LogUtils

class EventTrackObserver : NetDataObserverImpl<Any?>() {
    override fun onResponse(response: Any?, code: Int) {
        LogUtils.instance.logWithAppTag("EventAPIHelper success")
    }

    override fun onError(error: Throwable) {
        LogUtils.instance.logWithAppTag("EventAPIHelper " + error.message)
    }

    override fun onFailure(errorMessage: String?) {
        if (errorMessage != null) {
            LogUtils.instance.logWithAppTag("EventAPIHelper $errorMessage")
        }
    }
}
