// Stand-in for Umeng's UMConfigure (com.umeng.umsdk:common), which no registry here serves.
package com.umeng.commonsdk

import android.content.Context

/**
 * Plain stand-in: records the configuration the app passes in and sends nothing anywhere.
 */
object UMConfigure {
    const val DEVICE_TYPE_PHONE = 1
    const val DEVICE_TYPE_BOX = 2

    @JvmStatic
    var logEnabled = false
        private set

    /** App key and channel given to preInit/init; a placeholder key stays what the app passed. */
    @JvmStatic
    var appKey: String? = null
        private set

    @JvmStatic
    var channel: String? = null
        private set

    @JvmStatic
    var initialized = false
        private set

    @JvmStatic
    fun setLogEnabled(enabled: Boolean) {
        logEnabled = enabled
    }

    @JvmStatic
    fun preInit(context: Context, appKey: String, channel: String) {
        this.appKey = appKey
        this.channel = channel
    }

    @JvmStatic
    fun init(context: Context, appKey: String, channel: String, deviceType: Int, pushSecret: String) {
        this.appKey = appKey
        this.channel = channel
        initialized = true
    }
}
