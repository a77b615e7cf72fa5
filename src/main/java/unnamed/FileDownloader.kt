/*
 * Downloads a file over HTTP into a given local file and reports the outcome through an optional
 * Boolean callback. downloadFile builds the URL and checks connectivity when an app context is
 * set. It then launches an IO coroutine that adds the common headers and enqueues an OkHttp call.
 * A successful response goes to writeBody, which streams the body to disk in 4096-byte chunks and
 * reports percentage progress. Results that arrive on the OkHttp thread are posted back through
 * the shared scope on the Main dispatcher.
 */
package unnamed

import com.dornenex.network.utils.NetworkCommonUtils
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.log.LogUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Call as HttpCall
import okhttp3.Callback as HttpCallback
import okhttp3.OkHttpClient as HttpClient
import okhttp3.Request as HttpRequest
import okhttp3.Response as HttpResponse2

object FileDownloader {
    //协程
    val scope = CoroutineScope(Dispatchers.IO)

    /**
     * 下载文件
     */
    fun downloadFile(
        url: String = AppConfigCommon.webBaseUrl + AppConfigCommon.deviceId + "app/bodyData/v2/download?uid=" + AppPreferences.getUid(),
        address: String = "",
        destFile: File,
        listener: ProgressListener? = null, // 进度监听器
        callback: ((Boolean) -> Unit)? = null
    ) {
        // When address is non-empty it is appended with "&" as a deviceMac parameter, which relies
        // on the URL already having a query string, as the default URL does with uid.
        var downloadUrl = url
        if (address.isNotEmpty()) {
            downloadUrl = "${url}&deviceMac=${address}"
        }
        LogUtils.writeAppLog("downloadFile  downloadUrl:${downloadUrl}")
        // The connectivity check is skipped when no app context is set, so the request is
        // attempted anyway; when the check fails, a toast is shown and the callback gets false
        // synchronously on the calling thread, before any coroutine starts.
        if (AppConfigCommon.appContext != null && !NetworkChecker.isInternetAvailable(
                AppConfigCommon.appContext!!
            )
        ) {
            ToastUtils.show(AppPreferences.getString("WANG_LUO_YI_CHANG"))
            LogUtils.logWithAppTag("downloadFile  网络异常，无法下载文件")
            callback?.invoke(false)
            return
        }
        //启动新协程来执行网络请求任务
        scope.launch(block = {
            // 为 true 时停止写入文件
            var isStart = false
            var httpUtil = HttpClient()
            var builder = HttpRequest.Builder()
            NetworkCommonUtils.getHttpHeaders().forEach { (key, value) ->
                builder.addHeader(key, orEmpty(value))
            }
            val request = builder
                .url(downloadUrl)
                .build()
            httpUtil.newCall(request).enqueue(object : HttpCallback {
                // This runs on an OkHttp thread when no response was received, so the callback is
                // moved to the Main dispatcher.
                override fun onFailure(call: HttpCall, e: IOException) {
                    if (!isStart) {
                        scope.launch(Dispatchers.Main, block = {
                            LogUtils.logWithAppTag("downloadFile  下载文件失败 e:" + e.message)
                            callback?.invoke(false)
                        })
                    }
                }

                override fun onResponse(call: HttpCall, response: HttpResponse2) {
                    // A non-success status closes the response without reading the body and
                    // reports false; destFile is not opened on this path.
                    if (!response.isSuccessful) {
                        response.close()
                        scope.launch(Dispatchers.Main, block = {
                            LogUtils.logWithAppTag("downloadFile  下载文件失败 code:" + response.code)
                            callback?.invoke(false)
                        })
                        return
                    }
                    writeBody(
                        response,
                        destFile,
                        isStart,
                        listener,
                        callback
                    )
                }
            })
        })
    }

    /**
     * Turns a null header value into an empty string, because addHeader takes a non-null String.
     */
    private fun orEmpty(str: String?): String {
        return str ?: ""
    }

    /**
     * 将响应体写入文件
     */
    private fun writeBody(
        response: HttpResponse2,
        destFile: File,
        isStart: Boolean,
        listener: ProgressListener?,
        callback: ((Boolean) -> Unit)?
    ) {
        // A null body falls through to the elvis branch at the end, which reports false.
        val responseBody = response.body
        responseBody?.let { body ->
            val inputStream = body.byteStream()
            var outputStream: FileOutputStream? = null
            try {
                // FileOutputStream creates or truncates destFile, so an existing file is
                // overwritten, and a read error partway through leaves a partial file.
                val out = FileOutputStream(destFile)
                outputStream = out
                val buffer = ByteArray(4096)
                var bytesRead: Int
                var totalBytesRead: Long = 0
                // contentLength is -1 when the length is unknown, so progress is only reported
                // when it is positive; for example, 8192 of 32768 bytes gives 8192 * 100 / 32768 =
                // 25.
                val fileSize = body.contentLength()
                while ((inputStream.read(buffer).also { bytesRead = it }) != -1 && !isStart) {
                    out.write(buffer, 0, bytesRead)
                    totalBytesRead += bytesRead.toLong()
                    if (fileSize > 0) {
                        listener?.onProgress((totalBytesRead * 100 / fileSize).toInt())
                    }
                    AppLogger.d("totalBytesRead:=$totalBytesRead  fileSize:=$fileSize")
                }
                out.flush()
            } catch (e: IOException) {
                // A read or write error reports false on Main and returns, but the finally block
                // still closes both streams and the response first.
                scope.launch(Dispatchers.Main, block = {
                    LogUtils.logWithAppTag("downloadFile  下载文件失败 e:" + e.message)
                    callback?.invoke(false)
                })
                return
            } finally {
                // Each close is wrapped on its own, so a failing output close still lets the input
                // stream and the response be closed.
                try {
                    outputStream?.close()
                } catch (e: IOException) {
                }
                try {
                    inputStream.close()
                } catch (e: IOException) {
                }
                response.close()
            }
            // Success is posted only after the finally block has closed everything.
            if (!isStart) {
                scope.launch(Dispatchers.Main, block = {
                    callback?.invoke(true)
                })
            }
        } ?: scope.launch(Dispatchers.Main, block = {
            LogUtils.logWithAppTag("downloadFile  responseBody is null")
            callback?.invoke(false)
        })
    }

    // 定义进度监听接口
    interface ProgressListener {
        /**
         * Receives a whole percent from 0 to 100 and is called on the OkHttp response thread, not
         * on Main.
         */
        fun onProgress(progress: Int)
    }
}
