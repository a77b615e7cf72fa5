/*
 * Hosts a WebView that loads H5 pages with the signed-in account's credentials added, links them
 * to native code through a JavaScript interface, and catches an authorization redirect. Callers
 * open it through the companion's start functions. These put the URL and flags into the Intent and
 * leave larger objects (device model, body data, measure report) in companion fields for the new
 * instance to read. initData reads the extras, builds the full URL, wires the view and chrome
 * clients and styles the title bar by the URL's hash route; the clients then drive the progress
 * bar, status layout, title and share icon as the page loads. EventBus events delivered on the
 * main thread send native results back into the page. The dispatcher callback, onBackPressed and
 * the left title button all go through handleBackPress, while the back key first steps back
 * through web history.
 */
package com.dornenex.mvpbase.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ProgressBar

import androidx.activity.OnBackPressedCallback
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.core.view.isVisible

import com.gyf.immersionbar.ImmersionBar
import com.hjq.bar.TitleBar
import com.dornenex.bodyindex.PPBodyH5DataDetailsJsonVo
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.api.AppConfigVo
import com.dornenex.mvpbase.api.MeasureReportH5Vo
import com.dornenex.mvpbase.js.ClickH5CallBackVo
import com.dornenex.mvpbase.js.JavaScriptInterface
import com.dornenex.mvpbase.widget.StatusLayout
import com.dornenex.mvpbase.widget.WebBrowserView
import com.dornenex.network.gson.GsonFactory
import com.dornenex.network.utils.NetworkCommonUtils
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.toolsutils.log.LogUtils
import com.dornenex.toolsutils.vo.CommonMessageEvent
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import java.io.File
import java.net.URLDecoder

import org.greenrobot.eventbus.ThreadMode

import unnamed.ActivityHelper
import unnamed.AppPreferences
import org.greenrobot.eventbus.EventBus
import com.google.gson.Gson
import unnamed.AppLogger
import unnamed.NetworkChecker
import unnamed.StatusLayoutView
import unnamed.ToastUtils
import com.google.gson.reflect.TypeToken
import unnamed.buildH5Url
import unnamed.handleBackPress
import org.greenrobot.eventbus.Subscribe
import unnamed.reloadPage
import unnamed.uploadMeasureReport

/**
 * 网页浏览器Activity，加载H5页面
 */
open class WebBrowserActivity : AppActivity(), StatusLayoutView {

    /**
     * Companion fields are process-wide state shared by every instance: a launcher writes them
     * just before startActivity and the new activity reads them, so a later launch overwrites what
     * an earlier screen would read.
     */
    companion object {
        const val INTENT_KEY_IN_URL = "url"
        const val INTENT_KEY_IN_TITLE = "title"
        const val INTENT_KEY_DEVICEACCURACYTYPE = "intent_key_deviceaccuracytype"
        const val INTENT_KEY_IN_IS_SHARE = "is_share"
        const val INTENT_KEY_IN_IS_GUEST_MODE = "isGuest"
        const val INTENT_KEY_AIFOODRECOGNITION_PATH = "intent_key_aifoodrecognition_path"
        const val INTENT_KEY_INFOID_ONE = "infoIdOne"
        const val INTENT_KEY_INFOID_TWO = "infoIdTwo"
        /**
         * Written only by startShareBrowser and startMeasureReportBrowser; the other launchers
         * leave the previous model in place.
         */
        var deviceModel: PPDeviceModel? = null
        var mPPBodyH5DataDetailsJsonVo: PPBodyH5DataDetailsJsonVo? = null
        /**
         * Cleared by startShareBrowser and set by startMeasureReportBrowser; each new instance
         * copies it once, when it is constructed.
         */
        var measureReportH5Vo: MeasureReportH5Vo? = null
        var hideBodyDataItems: String? =null

        /**
         * Each launcher returns without starting anything when url is empty, and adds
         * FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, because starting an activity
         * from a non-activity context needs a new task.
         */
        fun startWebBrowser(context: Context, url: String) {
            if (TextUtils.isEmpty(url)) return
            val intent = Intent(context, WebBrowserActivity::class.java)
            intent.putExtra(INTENT_KEY_IN_URL, url)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        fun startWebBrowserWithTitle(context: Context, title: String, url: String) {
            if (TextUtils.isEmpty(url)) return
            val intent = Intent(context, WebBrowserActivity::class.java)
            intent.putExtra(INTENT_KEY_IN_URL, url)
            intent.putExtra(INTENT_KEY_IN_TITLE, title)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * Accuracy type falls back to 2 when the model or its accuracy type is null; a null model,
         * for example, sends 2 in the extra. Clearing measureReportH5Vo leaves this screen's
         * mMeasureReportH5Vo null.
         */
        fun startShareBrowser(context: Context, url: String, isShare: Boolean, model: PPDeviceModel?) {
            if (TextUtils.isEmpty(url)) return
            deviceModel = model
            val deviceAccuracyType = model?.deviceAccuracyType?.type ?: 2
            val intent = Intent(context, WebBrowserActivity::class.java)
            intent.putExtra(INTENT_KEY_IN_URL, url)
            intent.putExtra(INTENT_KEY_IN_IS_SHARE, isShare)
            intent.putExtra(INTENT_KEY_DEVICEACCURACYTYPE, deviceAccuracyType)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            measureReportH5Vo = null
            context.startActivity(intent)
        }

        /**
         * Same extras as startShareBrowser plus the guest flag. The report is stored in the
         * companion before startActivity, so the new instance's constructor picks it up; because
         * isGuest has a default but comes before required parameters, callers that skip it must
         * name the later arguments.
         */
        fun startMeasureReportBrowser(context: Context, url: String, isShare: Boolean, isGuest:Boolean = false,measureReportH5Vo: MeasureReportH5Vo,model: PPDeviceModel?) {
            if (TextUtils.isEmpty(url)) return
            deviceModel = model
            val deviceAccuracyType = model?.deviceAccuracyType?.type ?: 2
            val intent = Intent(context, WebBrowserActivity::class.java)
            intent.putExtra(INTENT_KEY_IN_URL, url)
            intent.putExtra(INTENT_KEY_IN_IS_SHARE, isShare)
            intent.putExtra(INTENT_KEY_DEVICEACCURACYTYPE, deviceAccuracyType)
            intent.putExtra(INTENT_KEY_IN_IS_GUEST_MODE, isGuest)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            this.measureReportH5Vo = measureReportH5Vo
            context.startActivity(intent)
        }

        /**
         * Launches only when the image file at path exists and has a length above zero; a missing
         * or empty file returns silently, as does an empty url or path.
         */
        fun startAiFoodRecognitionBrowser(context: Context, path: String, url: String) {
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) return
            val file = File(path)
            if (file.exists() && file.length() > 0) {
                val intent = Intent(context, WebBrowserActivity::class.java)
                intent.putExtra(INTENT_KEY_IN_URL, url)
                intent.putExtra(INTENT_KEY_AIFOODRECOGNITION_PATH, path)
                if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }

        /**
         * Takes the accuracy type directly instead of reading it from a device model, and leaves
         * every companion field untouched.
         */
        fun startWithInfoIds(context: Context, url: String, infoIdOne: String, infoIdTwo: String, deviceAccuracyType: Int, isShare: Boolean) {
            if (TextUtils.isEmpty(url)) return
            val intent = Intent(context, WebBrowserActivity::class.java)
            intent.putExtra(INTENT_KEY_IN_URL, url)
            intent.putExtra(INTENT_KEY_INFOID_ONE, infoIdOne)
            intent.putExtra(INTENT_KEY_INFOID_TWO, infoIdTwo)
            intent.putExtra(INTENT_KEY_DEVICEACCURACYTYPE, deviceAccuracyType)
            intent.putExtra(INTENT_KEY_IN_IS_SHARE, isShare)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * The body data is stored before the url check, so mPPBodyH5DataDetailsJsonVo is replaced
         * even when an empty url means no activity starts.
         */
        fun startBodyDataBrowser(context: Context, url: String, vo: PPBodyH5DataDetailsJsonVo?) {
            mPPBodyH5DataDetailsJsonVo = vo
            if (TextUtils.isEmpty(url)) return
            val intent = Intent(context, WebBrowserActivity::class.java)
            intent.putExtra(INTENT_KEY_IN_URL, url)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * findViewById runs on first access, so these must not be read before the content view is set;
     * each is null if the layout lacks its id.
     */
    private val hintLayout: StatusLayout? by lazy { findViewById<StatusLayout>(R.id.hl_browser_hint) }
    private val progressBar: ProgressBar? by lazy { findViewById<ProgressBar>(R.id.pb_browser_progress) }
    private val rootLayout: ViewGroup? by lazy { findViewById<ViewGroup>(R.id.ll_browser_root) }
    private val refreshLayout: SmartRefreshLayout? by lazy { findViewById<SmartRefreshLayout>(R.id.sl_browser_refresh) }
    val browserView: WebBrowserView? by lazy { findViewById<WebBrowserView>(R.id.wv_browser_view) }

    /**
     * Created in initData and used by onEventH5 to push native results into the page; it stays
     * null when browserView is null.
     */
    var jsInterface: JavaScriptInterface? = null
    var deviceAccuracyType = 2
    /**
     * The full URL actually loaded. Its hash route selects the title bar styling, the status bar
     * config, the title text and whether an AI recognition result closes the screen. It stays
     * empty until initData gets a non-null URL.
     */
    var mUrl = ""
    var mAiRecognitionFilePath: String? = null
    var infoIdOne: String? = null
    var infoIdTwo: String? = null
    var isGuestMode: Boolean = false
    var isH5ReportShare: Boolean = false
    var mTitle: String = ""
    // The report this screen was opened with; the companion's is replaced by the next launch.
    private val mMeasureReportH5Vo: MeasureReportH5Vo? = measureReportH5Vo

    /**
     * The subclass captures AppConfigVo as a reflectable type for Gson.
     */
    private class AppConfigTypeToken : TypeToken<AppConfigVo>()

    /**
     * Returns null when no config JSON is cached; otherwise Gson parses the cached JSON into an
     * AppConfigVo.
     */
    fun getCacheAppConfigVo(): AppConfigVo? {
        val appConfigJson: CharSequence = AppPreferences.getAppConfigJson()
        if(appConfigJson.isNotEmpty())  return Gson().fromJson(appConfigJson.toString(), AppConfigTypeToken().getType()) as AppConfigVo?
        return null
    }

    /**
     * Single route for the dispatcher callback, onBackPressed and the left title button.
     */
    private fun handleBackPressed() = handleBackPress()

    override fun getLayoutId(): Int = R.layout.activity_browser_layout

    /**
     * Returns hl_browser_hint as this screen's status layout.
     */
    override fun getStatusLayout(): StatusLayout? = hintLayout

    /**
     * Loading shows first. onPageFinished later calls showComplete to clear it, and a failed
     * main-page load replaces it with the error layout.
     */
    override fun initData() {
        showLoading()
        setTitle(getString(INTENT_KEY_IN_TITLE))
        ToastUtils.showDebug(getString(INTENT_KEY_IN_TITLE))
        val url: String? = getString(INTENT_KEY_IN_URL)
        isH5ReportShare = getBoolean(INTENT_KEY_IN_IS_SHARE)
        deviceAccuracyType = getInt(INTENT_KEY_DEVICEACCURACYTYPE,2)
        infoIdOne = getString(INTENT_KEY_INFOID_ONE)
        infoIdTwo = getString(INTENT_KEY_INFOID_TWO)
        isGuestMode = getBoolean(INTENT_KEY_IN_IS_GUEST_MODE,false)
        mAiRecognitionFilePath = getString(INTENT_KEY_AIFOODRECOGNITION_PATH)
        val accountId = AppPreferences.accountId
        val uid = AppPreferences.uid
        val token = AppPreferences.token
        val accessToken = AppPreferences.accessToken
        val deviceLanguage = NetworkCommonUtils.getDeviceLanguage()
        // The share icon appears only on share pages outside guest mode; onReceivedIcon applies
        // the same rule again once the page icon arrives.
        if (isH5ReportShare && !isGuestMode) {
            setRightIcon(R.drawable.icon_share_data)
        }

        // If buildH5Url returns null, nothing loads, mUrl stays empty and the loading state stays
        // up.
        val fullUrl = buildH5Url(url, accountId, uid, token, accessToken, deviceLanguage)
        AppLogger.d("url是:$fullUrl")

        browserView?.apply {
            // The interface is exposed to page scripts under the name Android and kept so
            // onEventH5 can call back into the page.
            jsInterface = JavaScriptInterface(this, this@WebBrowserActivity)
            addJavascriptInterface(jsInterface!!, "Android")
            // Any history and form data are cleared before the first loadUrl, so canGoBack in
            // onKeyDown counts only pages reached from this load.
            clearHistory()
            clearFormData()
            setBrowserViewClient(BrowserViewClient())
            setBrowserChromeClient(BrowserChromeClient(this))
            fullUrl?.let {
                mUrl = it
                loadUrl(it)
                // Title bar styling by hash route: eatRecord only hides the divider line and keeps
                // the current background; foodDatabase uses BACKGROUND_B_100, compareData uses
                // BRAND_100, and every other route uses BACKGROUND_A_100.
                if (mUrl.contains("/#/eatRecord")) {
                    val titleBar = getTitleBar()
                    titleBar?.setLineVisible(false)
                } else if (mUrl.contains("/#/foodDatabase")){
                    val titleBar = getTitleBar()
                    titleBar?.setBackgroundColor(Color.parseColor(ColorSchemeE.BACKGROUND_B_100.color))
                    getTitleBar()?.setLineVisible(false)
                } else if (mUrl.contains("/#/compareData")){
                    val titleBar = getTitleBar()
                    titleBar?.setBackgroundColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                    getTitleBar()?.setLineVisible(false)
                } else {
                    val titleBar = getTitleBar()
                    titleBar?.setBackgroundColor(Color.parseColor(ColorSchemeE.BACKGROUND_A_100.color))
                    getTitleBar()?.setLineVisible(false)
                }
            }
        }
    }

    /**
     * EventBus registration here lets onEventH5 receive events until onDestroy unregisters.
     * Pull-to-refresh is off, though onPageFinished still calls finishRefresh. The back callback
     * is enabled from the start, so system back reaches handleBackPressed.
     */
    override fun initView() {
        ActivityHelper(this)
        EventBus.getDefault().register(this)
        browserView?.setLifecycleOwner(this)
        refreshLayout?.setEnableRefresh(false)
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackPressed()
            }
        })
    }

    /**
     * Builds the progress drawable from two layers: a transparent background and a left-to-right
     * gradient from transparent through BRAND_100 to BRAND_100.percent(30). The gradient is
     * clipped horizontally from the start edge, so its visible width follows the progress.
     */
    override fun applyColorScheme(){
        rootLayout?.setBackgroundColor(Color.parseColor(ColorSchemeE.BACKGROUND_A_100.color))
        val drawable = GradientDrawable().apply { setColor(Color.TRANSPARENT) }
        val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, intArrayOf(0, Color.parseColor(ColorSchemeE.BRAND_100.color), Color.parseColor(ColorSchemeE.BRAND_100.percent(30))))
        progressBar?.let { progressBar ->
            progressBar.progressDrawable = LayerDrawable(arrayOf(drawable, ClipDrawable(gradientDrawable, Gravity.START, ClipDrawable.HORIZONTAL))).apply {
                // ProgressBar finds its layers by these ids; the clip level is set on the layer
                // marked as progress.
                setId(0, android.R.id.background)
                setId(1, android.R.id.progress)
            }
        }
    }

    /**
     * eatRecord and compareData keep the title bar background set in initData; every other route,
     * foodDatabase included, first sets it to BACKGROUND_B_100. The result depends on mUrl, so it
     * differs depending on whether initData has run yet.
     */
    override fun createStatusBarConfig(): ImmersionBar = if (mUrl.contains("/#/eatRecord")) super.createStatusBarConfig().titleBar(getTitleBar()) else if (mUrl.contains("/#/compareData")) super.createStatusBarConfig().titleBar(getTitleBar()) else {
        getTitleBar()?.setBackgroundColor(Color.parseColor(ColorSchemeE.BACKGROUND_B_100.color))
        super.createStatusBarConfig().titleBar(getTitleBar())
    }

    /**
     * Runs on the main thread, so calls into jsInterface and finish happen on the UI thread.
     * Unknown actions are ignored, and a null jsInterface drops the data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventH5(commonMessageEvent: CommonMessageEvent) {
        when (commonMessageEvent.action) {
            "action_save_food_data" -> {
                val gson = GsonFactory.getSingletonGson()
                // The scale data is serialized with the shared Gson instance before it is handed
                // to the page.
                val openFoodScaleWeightVoStr = gson.toJson(commonMessageEvent.openFoodScaleWeightVo)
                jsInterface?.sendOpenFoodScaleToH5(openFoodScaleWeightVoStr)
            }
            "action_ai_food_recognition_result" -> {
                // Only an AI food recognition page closes on this result; other pages ignore it.
                if (mUrl.contains("/#/aiFoodRecognition")) finish()
            }
            "action_scanning_barcode" -> {
                jsInterface?.sendBarcodeToH5(commonMessageEvent.commDataStr)
            }
        }
    }

    var mClickH5CallBackVo: ClickH5CallBackVo = ClickH5CallBackVo("", false)

    /**
     * The back key first walks back through WebView history and consumes the event; only when
     * there is no history does it fall through to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean = when (keyCode) {
        KeyEvent.KEYCODE_BACK -> if (browserView?.canGoBack() == true) { browserView?.goBack(); true } else super.onKeyDown(keyCode, event)
        else -> super.onKeyDown(keyCode, event)
    }

    override fun onLeftClick(bar: TitleBar?) = handleBackPressed()

    /**
     * Share uploads the report captured at construction, which is null for pages opened through
     * startShareBrowser; without a connection, a translated network error toast appears instead.
     */
    override fun onRightClick(bar: TitleBar?) {
        if (isH5ReportShare) {
            if (NetworkChecker.isInternetAvailable(this)) uploadMeasureReport(mMeasureReportH5Vo)
            else toast(AppPreferences.translate("WANG_LUO_YI_CHANG"))
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() = handleBackPressed()

    /**
     * Any exception from unregister is swallowed, so super.onDestroy still runs.
     */
    override fun onDestroy() { try { EventBus.getDefault().unregister(this) } catch (e: Exception) {} ; super.onDestroy() }

    inner class BrowserViewClient : WebBrowserView.ViewClient() {
        /**
         * On each finished load, hides the progress bar, ends any refresh and clears the loading
         * or error status, then restyles the title bar by route. Unlike initData, compareData is
         * left untouched, and the fallback route uses BACKGROUND_B_100 rather than A.
         */
        override fun onPageFinished(view: WebView, url: String) {
            progressBar?.isVisible = false
            refreshLayout?.finishRefresh()
            showComplete()
            if (url.contains("/#/eatRecord")) {
                val titleBar = getTitleBar()
                titleBar?.setLineVisible(false)
            } else if (url.contains("/#/foodDatabase")){
                val titleBar = getTitleBar()
                titleBar?.setBackgroundColor(Color.parseColor(ColorSchemeE.BACKGROUND_B_100.color))
                getTitleBar()?.setLineVisible(false)
            } else if (url.contains("/#/compareData")){

            } else {
                val titleBar = getTitleBar()
                titleBar?.setBackgroundColor(Color.parseColor(ColorSchemeE.BACKGROUND_B_100.color))
                getTitleBar()?.setLineVisible(false)
            }
        }

        /**
         * Shows the progress bar for every page start; onPageFinished hides it again.
         */
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            progressBar?.isVisible = true
        }

        override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            LogUtils.logWithAppTag("错误码：${errorCode} 错误描述：${description} 网页链接：${failingUrl}")
            val failingUrlShort = failingUrl.substringBefore("?")
            if (failingUrlShort == mUrl.substringBefore("?")) {
                postDelayed({
                    reloadPage(this@WebBrowserActivity)
                }, 150)
            }
        }

        /**
         * The no-argument call resolves to the imported reloadPage extension on the activity, not
         * to this client's private reloadPage, which needs an argument.
         */
        private inner class RetryOnErrorListener(private val activity: WebBrowserActivity) : StatusLayout.RetryListener {
            override fun onRetry(layout: StatusLayout) = activity.reloadPage()
        }

        /**
         * Shows the error status layout; the page loads again only when the user retries.
         */
        private fun reloadPage(activity: WebBrowserActivity) {
            activity.showError(RetryOnErrorListener(activity))
        }

        /**
         * Intercepts the authorization redirect: any URL starting with the decoded redirect prefix
         * ends this screen and is never loaded, while other URLs go to the base client.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            LogUtils.logWithAppTag("路径url" + url)
            val redirectUri = URLDecoder.decode("https%3A%2F%2Fwww.vendor-site.example%2Fauth2%2Findex.htm", "UTF-8")
            if (url.startsWith(redirectUri)) {
                // The code is the text between the first '=' and the first '#'. For a URL ending
                // in ?code=abc#_ that gives abc, provided the prefix itself has no '='. A missing
                // '=' or '#' (index -1) counts as failure.
                val startPos = url.indexOf("=")
                val endPos = url.indexOf("#")
                if (startPos > 0 && endPos > 0) {
                    val code = url.substring(startPos + 1, endPos)
                    LogUtils.logWithAppTag("Fitbit的授权信息:code=***")
                    // On success, the code is stored, the open flag is set and the success result
                    // code goes back to the caller before finish. An empty code clears the flag
                    // and finishes without setting a result.
                    if (code.isNotEmpty()) {
                        AppPreferences.setFitbitIsOpen(true)
                        AppPreferences.setFitbitCode(code)
                        ToastUtils.show(AppPreferences.translate("FITBIT_SHOU_QUAN_CHENG_GONG"))
                        setResult(BaseActivity.Companion.ResultCode.FITBIT_EMPOWER_SUCCESS.code)
                        finish()
                        return true
                    } else {
                        ToastUtils.show(AppPreferences.translate("FITBIT_SHOU_QUAN_SHI_BAI"))
                        AppPreferences.setFitbitIsOpen(false)
                        finish()
                        return true
                    }
                } else {
                    AppPreferences.setFitbitIsOpen(false)
                    finish()
                    ToastUtils.show(AppPreferences.translate("FITBIT_SHOU_QUAN_SHI_BAI"))
                    return true
                }
            }
            return super.shouldOverrideUrlLoading(view, url)
        }
    }

    inner class BrowserChromeClient(webView: WebBrowserView) : WebBrowserView.ChromeClient(webView) {
        /**
         * WebView reports progress from 0 to 100, which sets the clip level of the layered
         * drawable built in applyColorScheme.
         */
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            progressBar?.progress = newProgress
        }

        /**
         * A null icon is ignored; otherwise the share icon is set again under the same
         * share-and-not-guest rule as initData.
         */
        override fun onReceivedIcon(view: WebView, icon: Bitmap?) {
            icon ?: return
            if (isH5ReportShare && !isGuestMode) {
                setRightIcon(R.drawable.icon_share_data)
            }
        }

        /**
         * compareData pages always show an empty title. Elsewhere the page title becomes mTitle,
         * except for the literal failed-load title checked here, which is replaced by the
         * translated ER_WEI_MA_SHI_BAI text.
         */
        override fun onReceivedTitle(view: WebView, title: String?) {
            if(title == null) return
            if(title.equals("网页无法打开")) mTitle = AppPreferences.translate("ER_WEI_MA_SHI_BAI")
            if(mUrl.contains("/#/compareData")){
                mTitle = ""
                setTitle("")
            } else {
                if (!title.equals("网页无法打开")) mTitle = title
                setTitle(mTitle)
            }
        }
    }

    /**
     * Each override below forwards to the StatusLayoutView interface's own implementation, chosen
     * explicitly with super<StatusLayoutView>.
     */
    override fun showEmpty() = super<StatusLayoutView>.showEmpty()
    
    override fun showError(listener: StatusLayout.RetryListener?) = super<StatusLayoutView>.showError(listener)
    
    override fun showDeviceEmptyListener(listener: StatusLayout.RetryListener?) = super<StatusLayoutView>.showDeviceEmptyListener(listener)
    
    override fun showDeviceEmptyListener2(listener: StatusLayout.RetryListener?) = super<StatusLayoutView>.showDeviceEmptyListener2(listener)
    
    override fun showLayout(icon: Drawable?, hint: String?, listener: StatusLayout.RetryListener?) = super<StatusLayoutView>.showLayout(icon, hint, listener)
    
    override fun showLayout(icon: Drawable?, hint: String?, buttonText: String, listener: StatusLayout.RetryListener?) = super<StatusLayoutView>.showLayout(icon, hint, buttonText, listener)
    
    override fun showLayoutHasBackground(icon: Drawable?, hint: String?, @ColorRes backgroundColor: Int, listener: StatusLayout.RetryListener?) = super<StatusLayoutView>.showLayoutHasBackground(icon, hint, backgroundColor, listener)
    
    override fun showLayoutStr(@DrawableRes iconRes: Int, hint: String, listener: StatusLayout.RetryListener?) = super<StatusLayoutView>.showLayoutStr(iconRes, hint, listener)
    
    override fun showLayoutStr(@DrawableRes iconRes: Int, hint: String, buttonText: String, listener: StatusLayout.RetryListener?) = super<StatusLayoutView>.showLayoutStr(iconRes, hint, buttonText, listener)
    
    override fun showLayoutHasBackgroundStr(@DrawableRes iconRes: Int, hint: String, @ColorRes backgroundColor: Int, listener: StatusLayout.RetryListener?) = super<StatusLayoutView>.showLayoutHasBackgroundStr(iconRes, hint, backgroundColor, listener)
    
    override fun showEmptyTwoTips(@DrawableRes iconRes: Int, title: String?, message: String?) = super<StatusLayoutView>.showEmptyTwoTips(iconRes, title, message)
    
    override fun showLayoutTextStr(hint: String, @ColorRes textColor: Int, listener: StatusLayout.RetryListener?) = super<StatusLayoutView>.showLayoutTextStr(hint, textColor, listener)
    
    override fun showLoading(@RawRes animRes: Int) = super<StatusLayoutView>.showLoading(animRes)
    
    override fun showComplete() = super<StatusLayoutView>.showComplete()
}
