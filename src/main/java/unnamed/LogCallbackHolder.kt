package unnamed

import com.dornenex.ppbase.util.Logger
import com.dornenex.ppbase.util.OnLogCallBack

/** Installs the callback that receives the SDK's log lines. */
object LogCallbackHolder {
    fun setLogCallback(callback: OnLogCallBack?) {
        Logger.logCallBack = callback
    }
}
