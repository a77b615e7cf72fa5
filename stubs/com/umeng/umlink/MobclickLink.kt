// Stand-in for Umeng U-Link's MobclickLink (com.umeng.umsdk:link), which no registry here serves.
package com.umeng.umlink

import android.content.Context
import android.net.Uri

/**
 * Plain stand-in without the attribution service: install parameters are the ones a run or test
 * put into [installParams] (none by default); a link URI yields its own query parameters.
 */
object MobclickLink {

    /** Install parameters the attribution service would return; set by a run or test. */
    @JvmStatic
    var installParams: HashMap<String, String> = HashMap()

    @JvmStatic
    fun getInstallParams(context: Context, clipboardEnable: Boolean, listener: UMLinkListener) {
        listener.onInstall(HashMap(installParams), null)
    }

    @JvmStatic
    fun handleUMLinkURI(context: Context, uri: Uri?, listener: UMLinkListener) {
        if (uri == null) {
            listener.onError("uri is null")
            return
        }
        val params = HashMap<String, String>()
        for (name in uri.queryParameterNames) {
            params[name] = uri.getQueryParameter(name) ?: ""
        }
        listener.onLink(uri.path, params)
    }
}
