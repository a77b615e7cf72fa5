/*
 * Handles the OkHttp callback for the OEM config request. Each failure is turned into
 * callback(false, message) and sent through OemConfigLoader.runOnMainThread: an IO error, a
 * non-2xx status, an unreadable or empty body, or a parse error. A readable body is parsed with
 * OemConfigLoader.parseOemJson and then handed to applyPreview, which makes the success callback
 * itself. OkHttp runs these methods on its background callback thread, so the image downloads
 * inside applyPreview happen there.
 */
package unnamed

import android.content.Context
import com.dornenex.toolsutils.log.LogUtils
import java.io.IOException
import okhttp3.Call as HttpCall
import okhttp3.Callback as HttpCallback
import okhttp3.Response as HttpResponse2

/**
 * OEM 配置请求回调：
 * - 解析并应用配置
 * - 结果统一切回主线程回调
 */
class OemConfigCallback(
    private val callback: (Boolean, String?) -> Unit,
    private val context: Context,
) : HttpCallback {

    override fun onFailure(call: HttpCall, e: IOException) {
        LogUtils.instance.logWithAppTag("OemConfigLoader request onFailure: ${e.message}")
        OemConfigLoader.runOnMainThread { callback(false, e.message ?: "network error") }
    }

    override fun onResponse(call: HttpCall, response: HttpResponse2) {
        // use closes the response on every path, including the early returns.
        response.use {
            if (!it.isSuccessful) {
                LogUtils.instance.logWithAppTag("OemConfigLoader request http code=${it.code}")
                OemConfigLoader.runOnMainThread { callback(false, "HTTP ${it.code}") }
                return
            }
            // An exception while reading the body becomes null here, so it is reported as "empty
            // body" and not as a read error.
            val body = try {
                it.body?.string()
            } catch (e: Exception) {
                LogUtils.instance.logWithAppTag("OemConfigLoader read body error: ${e.message}")
                null
            }
            if (body.isNullOrEmpty()) {
                OemConfigLoader.runOnMainThread { callback(false, "empty body") }
                return
            }
            // The catch also covers applyPreview. An exception while storing images or applying
            // settings therefore reaches the caller with its message, just like a parse failure.
            try {
                val bundle = OemConfigLoader.parseOemJson(body)
                OemConfigLoader.applyPreview(context.applicationContext, bundle, callback)
            } catch (e: Exception) {
                LogUtils.instance.logWithAppTag("OemConfigLoader parse error: ${e.message}")
                OemConfigLoader.runOnMainThread { callback(false, e.message ?: "parse error") }
            }
        }
    }
}
