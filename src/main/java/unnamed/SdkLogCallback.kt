/*
 * Sends the SDK's log messages to the app console through LogUtils, one line per message.
 */
package unnamed

import com.dornenex.ppbase.util.OnLogCallBack
import com.dornenex.toolsutils.log.LogUtils

class SdkLogCallback : OnLogCallBack() {
    /**
     * Verbose messages are dropped, while the other four levels print only the message and leave
     * out its tag.
     */
    override fun logv(tag: String?, msg: String?) {}

    override fun logi(tag: String?, msg: String?) {
        // A null message prints nothing.
        if (msg == null)return
        LogUtils.logToConsole(msg);
    }

    override fun logd(tag: String?, msg: String?) {
        if (msg == null)return
        LogUtils.logToConsole(msg);
    }

    override fun logw(tag: String?, msg: String?) {
        if (msg == null)return
        LogUtils.logToConsole(msg);
    }

    override fun loge(tag: String?, msg: String?) {
        if (msg == null)return
        LogUtils.logToConsole(msg);
    }
}
