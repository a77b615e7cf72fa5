/*
 * Shows an ECG report in a WebView that loads an H5 page, and passes the report JSON from start to
 * that page once the page asks for it. start puts the JSON into an intent extra, and initView sets
 * up the WebView, registers JsBridge as "Android" and loads mReportUrl. When the page sends a
 * GETECGDATA order, the bridge posts injectReportData to the main thread. That method polls until
 * window.getECGData is a function, then calls it with the JSON. The injected flag is cleared on
 * each page start, set on injection and checked by a 3-second watchdog after the page finishes.
 */
package com.dornenex.health.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.Gravity
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes

import com.dornenex.health.R
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.mvpbase.widget.StatusLayout
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.log.LogUtils

import org.json.JSONException
import org.json.JSONObject

import unnamed.AppPreferences
import unnamed.H5UrlBuilder
import unnamed.StatusLayoutView
import unnamed.ToastUtils

class EcgReportWebActivity : AppActivity(), StatusLayoutView {
    companion object {
        private const val EXTRA_REPORT_JSON = "reportJson"
        private const val JS_INTERFACE_NAME = "Android"
        private const val TAG = "EcgReportWebActivity"
        private const val ORDER_GET_ECG_DATA = "GETECGDATA"

        /**
         * Shortens a value for logs: null becomes the text "null", and longer values keep their
         * first max characters plus the total length, so a 350-character string with max 300 logs
         * 300 characters followed by "...(total=350)".
         */
        private fun truncatePreview(value: String?, max: Int = 300): String {
            if (value == null) return "null"
            return if (value.length > max) "${value.take(max)}...(total=${value.length})" else value
        }

        /**
         * Launches the screen with the report JSON as an intent extra; the log records only its
         * length, whether an "RRI" key appears, and a preview.
         */
        fun start(context: Context, reportJson: String) {
            LogUtils.logSystemTagged(
                TAG,
                "start reportJsonLen=${reportJson.length} hasRRI=${reportJson.contains("\"RRI\"")} preview=${truncatePreview(reportJson)}"
            )
            val intent = Intent(context, EcgReportWebActivity::class.java)
            intent.putExtra(EXTRA_REPORT_JSON, reportJson)
            // Starting an activity from a non-Activity context without NEW_TASK makes the platform
            // throw, so the flag is added only in that case.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Views are looked up lazily on first access and are nullable, so every use goes through a
     * safe call.
     */
    private val mEcgReportWebView: WebView? by lazy { findViewById(R.id.mEcgReportWebView) }
    private val mEcgReportProgress: ProgressBar? by lazy { findViewById(R.id.mEcgReportProgress) }
    private val mEcgReportRoot: View? by lazy { findViewById(R.id.mEcgReportRoot) }
    /**
     * Built once; onReceivedError compares failing URLs against this value with the query string
     * removed.
     */
    private val mReportUrl: String by lazy { H5UrlBuilder.getEcgReportUrl() }
    /**
     * Last non-empty page title; setLanguage prefers it over the default translated title.
     */
    private var mWebTitle: String = ""
    /**
     * Allows a single injection per page load: onPageStarted resets it and injectReportData sets
     * it just before calling getECGData.
     */
    private var injected = false

    /**
     * 等待 H5 注册 window.getECGData 后再注入报告 JSON。
     */
    private fun injectReportData(view: WebView?, retry: Int) {
        if (view == null || injected) {
            LogUtils.logSystemTagged("EcgReportWebActivity", "inject skip retry=$retry injected=$injected viewNull=${view == null}")
            return
        }
        // Probes run with retry 0 through 20 at 300 ms spacing, which is 21 probes over about 6
        // seconds; retry 21 reports failure and shows a toast.
        if (retry > 20) {
            LogUtils.logInfoTagged("EcgReportWebActivity", "inject fail: window.getECGData not ready after ${retry - 1} retries")
            ToastUtils.show(AppPreferences.translate("SHI_BAI"))
            return
        }
        // evaluateJavascript returns the result JSON-encoded, for example "\"function\"" with
        // quotes, which is why contains is used rather than equals.
        view.evaluateJavascript("typeof window.getECGData") { typeResult ->
            LogUtils.logSystemTagged("EcgReportWebActivity", "inject probe retry=$retry typeof=$typeResult")
            if (typeResult != null && typeResult.contains("function")) {
                // The JSON is read from the intent on every successful probe rather than cached;
                // an empty extra stops injection without setting injected.
                val jsonStr = intent.getStringExtra(EXTRA_REPORT_JSON).orEmpty()
                if (jsonStr.isEmpty()) {
                    LogUtils.logInfoTagged("EcgReportWebActivity", "inject fail: report json from intent is empty")
                    return@evaluateJavascript
                }
                // Set before the asynchronous call, so a second GETECGDATA message that arrives
                // meanwhile is skipped by the guard above.
                injected = true
                LogUtils.logSystemTagged(
                    "EcgReportWebActivity",
                    "inject start jsonLen=${jsonStr.length} preview=${truncatePreview(jsonStr)}"
                )
                // jsonStr is spliced into the script as raw source, not quoted, so it must be a
                // valid JavaScript expression such as an object literal.
                view.evaluateJavascript("window.getECGData($jsonStr)") { jsResult ->
                    LogUtils.logSystemTagged("EcgReportWebActivity", "inject done jsResult=$jsResult")
                }
            } else {
                // Not ready yet: the view reschedules the probe after 300 ms with retry increased
                // by one.
                view.postDelayed({ injectReportData(view, retry + 1) }, 300)
            }
        }
    }

    /** 判断 H5 消息是否为 GETECGDATA 指令；兼容对象字段 order 与纯字符串 body */
    private fun isGetEcgDataOrder(body: String): Boolean {
        // Accepts a bare order in any case, with or without quotes, such as GETECGDATA or
        // 'getecgdata'; otherwise the body must be a JSON object whose order field matches.
        val trimmed = body.trim()
        if (trimmed.trim('"', '\'').equals(ORDER_GET_ECG_DATA, ignoreCase = true)) return true
        return try {
            // optString gives an empty string when order is missing, so such objects return false;
            // non-JSON text like "hello" throws and also returns false.
            JSONObject(trimmed).optString("order").equals(ORDER_GET_ECG_DATA, ignoreCase = true)
        } catch (_: JSONException) {
            false
        }
    }

    /**
     * Registered as window.Android; only methods annotated with JavascriptInterface are callable
     * from page scripts, and they run on a WebView background thread.
     */
    inner class JsBridge {
        @JavascriptInterface
        fun sendDataToAndroid(data: String) {
            val match = isGetEcgDataOrder(data)
            LogUtils.logSystemTagged(
                "EcgReportWebActivity",
                "bridge sendDataToAndroid data=${truncatePreview(data, 200)} matched=$match"
            )
            if (match) {
                // 必须在主线程注入，否则 WebView 上调用脚本可能无效
                mEcgReportWebView?.post { injectReportData(mEcgReportWebView, 0) }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_ecg_report_web_layout

    override fun initView() {
        mEcgReportWebView?.let { webView ->
            webView.settings.apply {
                // The bridge and the getECGData call both depend on JavaScript being enabled.
                javaScriptEnabled = true
                domStorageEnabled = true
                useWideViewPort = true
                loadWithOverviewMode = true
                javaScriptCanOpenWindowsAutomatically = true
                setAllowFileAccess(true)
                // File access is on, but file URLs may not read other files or other origins.
                setAllowFileAccessFromFileURLs(false)
                setAllowUniversalAccessFromFileURLs(false)
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
        }
        mEcgReportWebView?.isVerticalScrollBarEnabled = false
        mEcgReportWebView?.isHorizontalScrollBarEnabled = false
        // Registered before loadUrl so the interface is present on the first page load.
        mEcgReportWebView?.addJavascriptInterface(JsBridge(), JS_INTERFACE_NAME)
        mEcgReportWebView?.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                mEcgReportProgress?.progress = newProgress
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                if (!title.isNullOrEmpty()) {
                    // A page title of this exact text is replaced with a translated message before
                    // it is shown.
                    mWebTitle = if (title == "网页无法打开") AppPreferences.translate("ER_WEI_MA_SHI_BAI") else title
                    setTitle(mWebTitle)
                    LogUtils.logSystemTagged("EcgReportWebActivity", "onReceivedTitle title=$title shown=$mWebTitle")
                }
            }
        }
        mEcgReportWebView?.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Cleared for every new page, so a reloaded page can request and receive the data
                // again.
                injected = false
                mEcgReportProgress?.visibility = View.VISIBLE
                LogUtils.logSystemTagged("EcgReportWebActivity", "onPageStarted url=$url")
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                mEcgReportProgress?.visibility = View.GONE
                showComplete()
                LogUtils.logSystemTagged("EcgReportWebActivity", "onPageFinished url=$url injected=$injected")
                // 页面加载完成 3 秒后仍未注入时记录日志
                view?.postDelayed({
                    if (!injected) {
                        LogUtils.logInfoTagged(
                            "EcgReportWebActivity",
                            "GETECGDATA not received 3s after page finished, check bridge and url query"
                        )
                    }
                }, 3000)
            }

            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                LogUtils.logInfoTagged(
                    "EcgReportWebActivity",
                    "onReceivedError code=$errorCode desc=$description failingUrl=$failingUrl"
                )
                // A null URL returns early, and query strings are removed on both sides, so only
                // errors for the report page path show the error view; errors for other URLs are
                // only logged.
                val failed = failingUrl?.substringBefore("?") ?: return
                val expected = mReportUrl.substringBefore("?")
                if (failed == expected) {
                    view?.postDelayed({
                        // The retry button of the error view reloads this WebView through
                        // ReloadListener.
                        showError(ReloadListener(view))
                    }, 150)
                }
            }
        }
        showLoading()
        LogUtils.logSystemTagged("EcgReportWebActivity", "initView loadUrl=$mReportUrl bridge=$JS_INTERFACE_NAME")
        mEcgReportWebView?.loadUrl(mReportUrl)
    }

    override fun initData() {
    }

    override fun onBackPressed() {
        // Back first walks the WebView's own history and leaves the screen only when none is left.
        if (mEcgReportWebView?.canGoBack() == true) {
            mEcgReportWebView?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // The WebView is destroyed before the activity's own teardown runs.
        mEcgReportWebView?.destroy()
        super.onDestroy()
    }

    override fun getStatusLayout(): StatusLayout? {
        return findViewById(R.id.mEcgReportStatusLayout)
    }

    override fun setLanguage() {
        // Uses the page title once one is received, otherwise a translated default.
        setTitle(if (mWebTitle.isNotEmpty()) mWebTitle else AppPreferences.translate("AI_FEN_XI_BAO_GAO"))
    }

    override fun applyColorScheme() {
        getTitleBar()?.setTitleColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
        mEcgReportRoot?.setBackgroundColor(Color.parseColor(ColorSchemeE.BACKGROUND_A_100.color))
        getTitleBar()?.setBackgroundColor(Color.parseColor(ColorSchemeE.BACKGROUND_B_100.color))
        getTitleBar()?.setLineVisible(false)

        // 进度条：透明底 + 品牌色渐变填充
        mEcgReportProgress?.let { progress ->
            val track = GradientDrawable().apply {
                setColor(Color.TRANSPARENT)
            }
            // Fill runs left to right from transparent through the brand color to the brand color
            // at 30 percent.
            val fill = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(
                    Color.TRANSPARENT,
                    Color.parseColor(ColorSchemeE.BRAND_100.color),
                    Color.parseColor(ColorSchemeE.BRAND_100.percent(30)),
                )
            )
            // Layer ids let ProgressBar find its track and progress layers; the horizontal
            // ClipDrawable anchored at start reveals the fill in proportion to the progress level.
            progress.progressDrawable = LayerDrawable(
                arrayOf(track, ClipDrawable(fill, Gravity.START, ClipDrawable.HORIZONTAL))
            ).apply {
                setId(0, android.R.id.background)
                setId(1, android.R.id.progress)
            }
        }
    }

    /**
     * This and each following override forward explicitly to StatusLayoutView's default
     * implementation through super<StatusLayoutView>.
     */
    override fun showLoading(@RawRes animRes: Int) {
        super<StatusLayoutView>.showLoading(animRes)
    }

    override fun showComplete() {
        super<StatusLayoutView>.showComplete()
    }

    override fun showEmpty() {
        super<StatusLayoutView>.showEmpty()
    }

    override fun showEmptyTwoTips(@DrawableRes iconRes: Int, primaryTip: String?, secondaryTip: String?) {
        super<StatusLayoutView>.showEmptyTwoTips(iconRes, primaryTip, secondaryTip)
    }

    override fun showError(listener: StatusLayout.RetryListener?) {
        super<StatusLayoutView>.showError(listener)
    }

    override fun showLayout(iconDrawable: Drawable?, hintText: String?, layoutListener: StatusLayout.RetryListener?) {
        super<StatusLayoutView>.showLayout(iconDrawable, hintText, layoutListener)
    }

    override fun showLayout(iconDrawable: Drawable?, hintText: String?, buttonText: String, layoutListener: StatusLayout.RetryListener?) {
        super<StatusLayoutView>.showLayout(iconDrawable, hintText, buttonText, layoutListener)
    }

    override fun showLayoutStr(@DrawableRes iconRes: Int, hintText: String, layoutListener: StatusLayout.RetryListener?) {
        super<StatusLayoutView>.showLayoutStr(iconRes, hintText, layoutListener)
    }

    override fun showLayoutStr(@DrawableRes iconRes: Int, hintText: String, buttonText: String, layoutListener: StatusLayout.RetryListener?) {
        super<StatusLayoutView>.showLayoutStr(iconRes, hintText, buttonText, layoutListener)
    }

    override fun showLayoutTextStr(hintText: String, @ColorRes textColorRes: Int, layoutListener: StatusLayout.RetryListener?) {
        super<StatusLayoutView>.showLayoutTextStr(hintText, textColorRes, layoutListener)
    }

    override fun showLayoutHasBackground(iconDrawable: Drawable?, hintText: String?, @ColorRes backgroundColorRes: Int, layoutListener: StatusLayout.RetryListener?) {
        super<StatusLayoutView>.showLayoutHasBackground(iconDrawable, hintText, backgroundColorRes, layoutListener)
    }

    override fun showLayoutHasBackgroundStr(@DrawableRes iconRes: Int, hintText: String, @ColorRes backgroundColorRes: Int, layoutListener: StatusLayout.RetryListener?) {
        super<StatusLayoutView>.showLayoutHasBackgroundStr(iconRes, hintText, backgroundColorRes, layoutListener)
    }

    override fun showDeviceEmptyListener(layoutListener: StatusLayout.RetryListener?) {
        super<StatusLayoutView>.showDeviceEmptyListener(layoutListener)
    }

    override fun showDeviceEmptyListener2(layoutListener: StatusLayout.RetryListener?) {
        super<StatusLayoutView>.showDeviceEmptyListener2(layoutListener)
    }
}
