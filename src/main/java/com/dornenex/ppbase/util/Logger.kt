/*
 * Sends SDK log lines by level. Every call hands tag and message unchanged to the current callback
 * when one is set; otherwise it writes to android.util.Log, replacing a null tag with PPScale and
 * a null message with an empty string. The one-argument forms use the PPScale tag.
 */
package com.dornenex.ppbase.util

import android.util.Log

/**
 * SDK logger. Lines go to the installed OnLogCallBack when there is one, else to android.util.Log.
 */
object Logger {

    private const val TAG = "PPScale"

    @JvmStatic
    var logCallBack: OnLogCallBack? = null

    @JvmStatic
    fun v(msg: String?) = v(TAG, msg)

    @JvmStatic
    fun v(tag: String?, msg: String?) {
        // Copied to a local so the null check and the call use the same callback even if another
        // thread changes it in between.
        val cb = logCallBack
        if (cb != null) cb.logv(tag, msg) else Log.v(tag ?: TAG, msg ?: "")
    }

    @JvmStatic
    fun d(msg: String?) = d(TAG, msg)

    @JvmStatic
    fun d(tag: String?, msg: String?) {
        val cb = logCallBack
        if (cb != null) cb.logd(tag, msg) else Log.d(tag ?: TAG, msg ?: "")
    }

    @JvmStatic
    fun i(msg: String?) = i(TAG, msg)

    @JvmStatic
    fun i(tag: String?, msg: String?) {
        val cb = logCallBack
        if (cb != null) cb.logi(tag, msg) else Log.i(tag ?: TAG, msg ?: "")
    }

    @JvmStatic
    fun w(msg: String?) = w(TAG, msg)

    @JvmStatic
    fun w(tag: String?, msg: String?) {
        val cb = logCallBack
        if (cb != null) cb.logw(tag, msg) else Log.w(tag ?: TAG, msg ?: "")
    }

    @JvmStatic
    fun e(msg: String?) = e(TAG, msg)

    @JvmStatic
    fun e(tag: String?, msg: String?) {
        val cb = logCallBack
        if (cb != null) cb.loge(tag, msg) else Log.e(tag ?: TAG, msg ?: "")
    }
}
