/*
 * OkHttp interceptor that retries a request after refreshing tokens when the server answers 401.
 * Under a lock, refreshToken sends a synchronous GET to the refresh endpoint with the stored token
 * and the common headers. On success it stores the new tokens and rebuilds the shared headers. It
 * then re-sends the original request with those headers. A 401 code in the reply posts a logout
 * event instead. Any failed refresh yields null, and intercept returns the original response.
 */
package com.dornenex.network.net.interceptor

import com.google.gson.Gson
import com.dornenex.network.utils.NetworkCommonUtils
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.toolsutils.vo.CommonMessageEvent
import java.io.IOException
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient as HttpClient
import okhttp3.Request as HttpRequest
import okhttp3.Response as HttpResponse2
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus as EventBusManager
import unnamed.AppPreferences

class RefreshTokenInterceptor : Interceptor {
    // 一个同步锁
    private val lock = Any()

    /**
     * 如果为null就返回""，否则返回原来的string
     */
    private fun canBeNull(value: String?): String {
        return if (value == null) "" else value
    }

    private fun refreshToken(
        response: HttpResponse2,
        request: HttpRequest,
        chain: Interceptor.Chain
    ): HttpResponse2? {
        LogUtils.logWithAppTag("进入刷新Token。。。。。")
        // URL is base URL + device id + the refresh path. If it cannot be parsed, the whole
        // refresh returns null.
        val urlBuilder = "${AppConfigCommon.getWebBaseUrl()}${AppConfigCommon.getDeviceId()}app/user/refreshToken".toHttpUrlOrNull()
            ?.newBuilder()
            ?.addQueryParameter("refreshToken", AppPreferences.getToken())
            ?.build()

        val newRequest: HttpRequest =
            urlBuilder?.let {
                HttpRequest.Builder().apply {
                    for (entry in NetworkCommonUtils.getHttpHeaders()?.entries!!) {
                        // Null header values are sent as empty strings.
                        addHeader(entry.key, canBeNull(entry.value))
                    }
                }
                    .url(it)
                    .get()
                    .build()
            } ?: return null

        // 获取token的同步请求
        val tokenResponse: HttpResponse2? =
            try {
                // Uses a new bare client, not the chain, so the refresh call does not pass back
                // through this interceptor.
                HttpClient.Builder().build().newCall(newRequest).execute()
            } catch (e: IOException) {
                // The 401 response is closed before the IOException is rethrown to the caller.
                response.close()
                throw e
            }
        val body: ResponseBody? = tokenResponse?.body
        if (body != null) {
            val bodyStr = body.string()
            // fromJson returns null for an empty body, which falls through to return null.
            val convert = Gson().fromJson(bodyStr.toString(), AccessTokenVo::class.java)
            if (null != convert) {
                LogUtils.logWithAppTag("token刷新成功----重试业务请求${convert.code}")
                // This is the code field in the JSON reply, separate from the HTTP status checked
                // in intercept.
                if (convert.code == 401) {
                    CommonMessageEvent.msg = convert.msg
                    EventBusManager.getDefault().post(CommonMessageEvent("action_user_logout"))
                } else if (convert.data != null) {
                    AppPreferences.setAccessToken(convert.data.accessToken)
                    AppPreferences.setToken(convert.data.token)
                    NetworkCommonUtils.updateHttpHeaders()
                    LogUtils.logAtLevel(messages = arrayOf(
                        "token刷新成功----重试业务请求"
                        ))
                    // The first response is released before the request is sent again through the
                    // chain.
                    response.close()
                    val builder: HttpRequest.Builder = request.newBuilder()
                    for (entry in NetworkCommonUtils.getHttpHeaders().entries) {
                        // header() replaces existing values, so the old auth headers are
                        // overwritten rather than duplicated.
                        builder.header(entry.key, canBeNull(entry.value))
                    }
                    val newRequest: HttpRequest = builder.build()
                    // 重新执行请求，相当于重新调用了client.newCall(request).execute()
                    return chain.proceed(newRequest)
                }
            }
        }
        // Reached when there is no body, no parsed object, a 401 code or no data.
        return null
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): HttpResponse2 {
        val originalRequest: HttpRequest = chain.request()
        val response: HttpResponse2 = chain.proceed(originalRequest)
        // 读取数据头最好手动指定读取的字节，这里可以打印日志看一下源码，防止超出缓冲区大小
        response.peekBody(1024L * 1024)
        // HTTP status 401 triggers a refresh; every other status is returned unchanged.
        if (response.code == 401) {
            //2.获取同步锁，防止多个请求一起进入到这里，多次check没必要的刷新token请求
            synchronized(lock) {
                //将最新的token设置到请求头中重新进行网络请求，刷新失败时返回原响应
                return refreshToken(response, originalRequest, chain) ?: response
            }
        } else {
            //不需要token重连直接正常返回数据
            return response
        }
    }
}
