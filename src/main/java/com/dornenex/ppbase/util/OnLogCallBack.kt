package com.dornenex.ppbase.util

/**
 * Receives the SDK's log lines. Installed through LogCallbackHolder; Logger hands every line to it.
 */
abstract class OnLogCallBack {
    abstract fun logv(tag: String?, msg: String?)
    abstract fun logi(tag: String?, msg: String?)
    abstract fun logd(tag: String?, msg: String?)
    abstract fun logw(tag: String?, msg: String?)
    abstract fun loge(tag: String?, msg: String?)
}
