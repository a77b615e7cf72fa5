/*
 * Status-layout retry handler that reloads the current page of the given WebView.
 */
package com.dornenex.health.ui

import android.webkit.WebView

import com.dornenex.mvpbase.widget.StatusLayout

class ReloadListener(private val webView: WebView) : StatusLayout.RetryListener {
    override fun onRetry(layout: StatusLayout) {
        webView.reload()
    }
}
