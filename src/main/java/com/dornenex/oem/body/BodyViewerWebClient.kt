/*
 * Extends WebViewClient for the body viewer, overriding the page-finished and load-error callbacks
 * and calling the default implementations.
 */
package com.dornenex.oem.body

import android.webkit.WebView
import android.webkit.WebViewClient

class BodyViewerWebClient : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // 仅拼接日志文本，未输出
        "Body viewer loaded: $url"
    }

    /**
     * This older four-argument onReceivedError overload is deprecated in WebViewClient, and the
     * annotation carries that deprecation over.
     */
    @Deprecated("Deprecated in Java")
    override fun onReceivedError(
        view: WebView?,
        errorCode: Int,
        description: String?,
        failingUrl: String?
    ) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        // 仅拼接日志文本，未输出
        "Body viewer error: $description"
    }
}
