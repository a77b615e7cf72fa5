/*
 * Builds the common request headers, pretty-prints JSON for logs and refreshes the access token
 * for the network layer. getHttpHeaders reads the stored tokens, account and locale data from
 * AppPreferences and settings from AppConfigCommon, then adds a fresh timestamp and trace id.
 * refreshToken sends those headers and the stored token to the refresh endpoint. On success it
 * saves the new tokens and calls updateHttpHeaders, which gives the OkHttps client a rebuilt map.
 * A 401 in the reply instead posts a logout event on EventBus.
 */
package com.dornenex.network.utils

import com.google.gson.Gson
import com.dornenex.network.net.OkHttps
import com.dornenex.network.net.interceptor.AccessTokenVo
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.toolsutils.vo.CommonMessageEvent
import java.util.LinkedHashMap
import java.util.Random
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient as HttpClient
import okhttp3.Request as HttpRequest
import org.greenrobot.eventbus.EventBus as EventBusManager
import unnamed.AppPreferences
import unnamed.AppLogger

object NetworkCommonUtils {

    //header
    const val HEADER_KEY_TOKEN = "Token"
    const val HEADER_KEY_ACCESS_TOKEN = "Access-Token"
    const val HEADER_KEY_REFRESH_TOKEN = "refreshToken"
    const val HEADER_KEY_APP_TYPE = "App-Type"
    const val HEADER_KEY_APP_VERSION = "App-Version"
    const val HEADER_KEY_TIMESTAMP = "Timestamp"
    const val HEADER_KEY_ACCOUNT_ID = "accountId"
    const val HEADER_KEY_ACCEPT_LANGUAGE = "Accept-Language"
    const val HEADER_KEY_USER_AGENT = "User-Agent"
    const val HEADER_KEY_LOCAL_CODE = "Local"                     //国家&时区
    const val HEADER_KEY_TIMEZONE_CODE = "Timezone"           //国家&时区

    //单次请求唯一id
    const val HEADER_KEY_TLOG_TRACEID = "tlogTraceId"



    fun getDeviceLanguage(): String {
        return AppPreferences.languageCode
    }

    /**
     * A new map is built on each call, so Timestamp and tlogTraceId differ every time.
     * LinkedHashMap keeps the headers in the order they are put here.
     */
    fun getHttpHeaders(): LinkedHashMap<String,String>{
        val header = LinkedHashMap<String,String>()
        header.clear()
        header[HEADER_KEY_ACCESS_TOKEN] = AppPreferences.accessToken
        header[HEADER_KEY_ACCOUNT_ID] = AppPreferences.accountId

        val appType: String? = AppConfigCommon.overrideBaseUrl
        header[HEADER_KEY_APP_TYPE] = appType ?: "Unique Health"
        header[HEADER_KEY_TIMESTAMP] = System.currentTimeMillis().toString()
        header[HEADER_KEY_APP_VERSION] = AppConfigCommon.authToken
        header[HEADER_KEY_USER_AGENT] = AppConfigCommon.deviceInfo
        header[HEADER_KEY_ACCEPT_LANGUAGE] = getDeviceLanguage()
        header[HEADER_KEY_LOCAL_CODE] = AppPreferences.countryCode
        header[HEADER_KEY_TIMEZONE_CODE] = java.util.TimeZone.getDefault().id
        header[HEADER_KEY_TLOG_TRACEID] = generateUniqueString()
        return header
    }

    /**
     * Re-indents with four spaces only when the first character is { or [. If parsing throws, msg
     * has not been reassigned yet, so the original text is returned. The result is never actually
     * null.
     */
    fun getPrintLog(msg: String): String? {
        var msg = msg
        try {
            if (msg.startsWith("{")) {
                val jsonObject = JSONObject(msg)
                msg = jsonObject.toString(4)
            } else if (msg.startsWith("[")) {
                val jsonArray = JSONArray(msg)
                msg = jsonArray.toString(4)
            }
        } catch (e: JSONException) { }
        return msg
    }


    /**
     * Formats the same way as getPrintLog, then logs at debug level under the given tag.
     */
    fun printLog(tag : String,msg: String){
        var msg = msg
        try {
            if (msg.startsWith("{")) {
                val jsonObject = JSONObject(msg)
                msg = jsonObject.toString(4)
            } else if (msg.startsWith("[")) {
                val jsonArray = JSONArray(msg)
                msg = jsonArray.toString(4)
            }
        } catch (e: JSONException) { }
        AppLogger.tag(tag).d(msg)
    }

    /**
     * execute() blocks the calling thread, and an IOException from it reaches the caller without
     * calling callback. callback is also skipped when the URL cannot be parsed. Otherwise it is
     * called once, and true is passed only after the tokens are saved and the headers are pushed.
     */
    fun refreshToken(callback: (Boolean) -> Unit) {

        LogUtils.logWithAppTag("进入刷新Token。。。。。")
        val url = (AppConfigCommon.webBaseUrl + AppConfigCommon.deviceId +"app/user/refreshToken").toHttpUrlOrNull()
        if (url == null) {
            return
        }
        val tokenUrl = url.newBuilder()
            .addQueryParameter("refreshToken",AppPreferences.getToken())
            .build()

        //请求头信息
        val builder = HttpRequest.Builder()
        for ((key, value) in getHttpHeaders()) {
            builder.addHeader(key, value)
        }
        val request = builder.url(tokenUrl).get().build()

        // Uses a new client with default settings, so nothing configured on the shared OkHttps
        // client applies to this call.
        val response = HttpClient.Builder().build().newCall(request).execute().body
        if (response != null) {
            val json = response.string()
            val accessTokenVo  = Gson().fromJson(json.toString(), AccessTokenVo::class.java)
            if (accessTokenVo != null){
                LogUtils.logWithAppTag("token刷新成功----重试业务请求" + accessTokenVo)
                // This code comes from the reply body, not the HTTP status. callback gets false
                // before the message is stored and logout is posted.
                if (accessTokenVo.code == 401) {
                    callback(false)
                    CommonMessageEvent.msg = accessTokenVo.msg
                    EventBusManager.getDefault().post(CommonMessageEvent("action_user_logout"))

                } else if (accessTokenVo?.data != null) {
                    AppPreferences.setAccessToken(accessTokenVo.data!!.accessToken)
                    AppPreferences.setToken(accessTokenVo.data!!.token)
                    updateHttpHeaders()
                    LogUtils.logWithAppTag("token刷新成功----重试业务请求")
                    callback(true)
                }else{
                    callback(false)
                }
            }else{
                callback(false)
            }
        }else{
            callback(false)
        }

    }

    fun updateHttpHeaders(){
        OkHttps.get().updateHeaders(getHttpHeaders())
    }

    /**
     * Returns "A", then the current millis, then one random char; for example, 1234567890123 with
     * 'K' gives A1234567890123K. Two ids made in the same millisecond are equal when they draw the
     * same one of 36 chars.
     */
    private fun generateUniqueString(): String {
        val sb = StringBuilder()
        sb.append("A")
        sb.append(System.currentTimeMillis())
        sb.append(getRandomChar())
        return sb.toString()
    }

    /**
     * Maps 0..35 onto '0'..'9' and 'A'..'Z': r = 7 gives 55, which is '7', and r = 12 gives 12 +
     * 55 = 67, which is 'C'.
     */
    private fun getRandomChar(): Char {
        val random = Random()
        val r = random.nextInt(36)
        return if (r < 10) {
            (r + 48).toChar()
        } else {
            (r + 55).toChar()
        }
    }
}
