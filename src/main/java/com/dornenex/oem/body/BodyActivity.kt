/*
 * Shows a full-screen WebView whose content comes from the URL returned by a LocalServer's
 * startServer(). initView configures the WebView with JavaScript, DOM storage, and file and
 * content access. initData then starts the server and loads its URL into that same view. If no URL
 * comes back, the activity closes with a toast. The back key steps through WebView history before
 * leaving. onDestroy stops the server and tears the WebView down.
 */
package com.dornenex.oem.body

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import android.widget.Toast
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.oem.R
import unnamed.LocalServer

/**
 * 描述：3D人体模型
 */
class BodyActivity : BaseActivity() {

    private var webView: WebView? = null
    private var localServer: LocalServer? = null

    override fun getLayoutId(): Int = R.layout.activity_body

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        webView = findViewById(R.id.bodyWebView)
        findViewById<ImageView>(R.id.backButton)?.setOnClickListener { finish() }
        // When the layout has no bodyWebView, the settings and clients are skipped, and the later
        // loadUrl in initData does nothing.
        val wv = webView ?: return
        wv.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            allowFileAccess = true
            allowContentAccess = true
            loadWithOverviewMode = true
            useWideViewPort = true
        }
        wv.webViewClient = BodyViewerWebClient()
        wv.webChromeClient = WebChromeClient()
        // A fully transparent ARGB value lets the activity's background show behind the page.
        wv.setBackgroundColor(0x00000000)
    }

    override fun initData() {
        val server = LocalServer(this)
        localServer = server
        val url = server.startServer()
        // A null URL means the server gave nothing to load, so the activity exits instead of
        // leaving an empty view.
        if (url != null) {
            webView?.loadUrl(url)
        } else {
            Toast.makeText(this, "加载 3D 模型失败", Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    override fun onBackPressed() {
        val wv = webView
        // Back first walks the WebView's own history, and only finishes the activity when there is
        // no earlier page.
        if (wv != null && wv.canGoBack()) {
            wv.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        localServer?.stopServer()
        localServer = null
        webView?.apply {
            // about:blank replaces the current page before destroy(), and clearCache(true) also
            // removes the disk cache.
            loadUrl("about:blank")
            clearHistory()
            clearCache(true)
            destroy()
        }
        webView = null
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, BodyActivity::class.java)
            context.startActivity(intent)
        }

        private const val TAG = "BodyActivity"
    }
}
