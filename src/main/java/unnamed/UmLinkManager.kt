/*
 * Wraps the Umeng Link SDK calls for install parameters and incoming link URIs, funneling every
 * result into one stored callback that receives the "apptype" parameter or null. Each request
 * overwrites the stored callback, so when requests overlap only the latest caller is notified. The
 * class is itself the SDK listener: onInstall may pass the install URI back into handleUMLinkURI,
 * whose later listener callback then delivers the result. A lazily created process-wide instance
 * holds the application context.
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import com.umeng.umlink.MobclickLink
import com.umeng.umlink.UMLinkListener

/**
 * 负责调用友盟 Link SDK 并把 apptype 回调给调用方。
 * 使用方式：
 * ```
 * val umLinkManager = UmLinkManager.getOrCreate(context)
 * umLinkManager.requestInstallParams { appType -> ... }
 * umLinkManager.handleLinkUri(uri) { appType -> ... }
 * ```
 */
class UmLinkManager(context: Context) : UMLinkListener {

    /**
     * The application context is kept instead of the passed one, so the shared instance does not
     * pin an Activity.
     */
    private val appContext = context.applicationContext
    private var callback: ((String?) -> Unit)? = null

    /**
     * 请求安装参数，结果交给 [callback]。
     */
    fun requestInstallParams(callback: ((String?) -> Unit)? = null) {
        this.callback = callback
        MobclickLink.getInstallParams(appContext, false, this)
    }

    /**
     * 处理传入的 Uri，将结果交给 [callback]。
     */
    fun handleLinkUri(uri: Uri?, callback: ((String?) -> Unit)? = null) {
        this.callback = callback
        MobclickLink.handleUMLinkURI(appContext, uri, this)
    }

    /**
     * Null params and a missing "apptype" key both pass null to the callback. The callback is not
     * cleared afterwards, so any later SDK callback reaches it again.
     */
    fun notifyAppType(params: HashMap<String, String>? = null) {
        val appType = params?.get("apptype")
        callback?.invoke(appType)
    }

    override fun onError(error: String?) {
        notifyAppType(null)
    }

    override fun onInstall(params: HashMap<String, String>?, data: Uri?) {
        val appType = params?.get("apptype")
        // An install that already carries a non-empty apptype ends here. Otherwise the install
        // URI, if non-empty, is resolved as a link, and with no URI the caller gets null.
        if (!appType.isNullOrEmpty()) {
            notifyAppType(params)
            return
        }
        if (data != null && data.toString().isNotEmpty()) {
            MobclickLink.handleUMLinkURI(appContext, data, this)
        } else {
            notifyAppType(null)
        }
    }

    override fun onLink(path: String?, params: HashMap<String, String>?) {
        notifyAppType(params)
    }

    companion object {
    @SuppressLint("StaticFieldLeak")
        private var instance: UmLinkManager? = null
        fun getOrCreate(context: Context): UmLinkManager {
            // Double-checked locking: only the first caller's context builds the instance, and
            // contexts passed later are ignored.
            return instance ?: synchronized(this) {
                instance ?: UmLinkManager(context).also { instance = it }
            }
        }
    }


}
