/*
 * Exercises the in-app browser screen under Robolectric. setUp prepares the preferences store and
 * app context before each test. open() launches the screen the way the app does: it calls
 * startWebBrowser from a plain themed activity, captures the intent that was started and builds
 * the browser from it. One test checks that the loaded URL carries the account id and a token, and
 * that a JS bridge message and an EventBus barcode event reach the screen and the page. The other
 * feeds a redirect URL to the WebViewClient and checks the stored code, the result code and
 * finishing.
 */
package com.dornenex.mvpbase.ui

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.dornenex.mvpbase.R
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.toolsutils.vo.CommonMessageEvent
import com.tencent.mmkv.MMKV
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.AppPreferences
import unnamed.ShadowMMKV

/**
 * The H5 browser opens an app page with the account parameters appended and answers the page's
 * JS bridge; the Fitbit OAuth redirect is captured and the code stored.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class WebBrowserActivityTest {

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        MMKV.initialize(app.filesDir.absolutePath + "/mmkv") { lib -> System.loadLibrary(lib) }
        AppConfigCommon.appContext = app
    }

    private fun open(url: String): WebBrowserActivity {
        // The theme is set before setup because AppCompat activities need an AppCompat theme to
        // create their views.
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.AppTheme) }.setup().get()
        WebBrowserActivity.startWebBrowser(caller, url)
        // nextStartedActivity returns the intent startWebBrowser issued, so the browser is built
        // with exactly the extras the app passes.
        val intent: Intent = shadowOf(caller).nextStartedActivity
        val screen = Robolectric.buildActivity(WebBrowserActivity::class.java, intent).setup().get()
        // Idling runs anything posted to the main thread during creation before the test inspects
        // the WebView.
        shadowOf(Looper.getMainLooper()).idle()
        return screen
    }

    @Test
    fun opensAppPageAndAnswersBridge() {
        // Set before opening, because the appended query parameters are built when the page is
        // loaded.
        AppPreferences.setAccountId("acc-1")
        val page = AppConfigCommon.getApiBaseUrl() + "h5-unique/#/eatRecord"
        val screen = open(page)
        val web = screen.findViewById<WebView>(R.id.wv_browser_view)
        val loaded = shadowOf(web).lastLoadedUrl
        // The message argument prints the actual URL on failure; the trailing "&" shows that more
        // parameters follow the account id.
        assertTrue(loaded, loaded.startsWith("$page?accountId=acc-1&"))
        assertTrue(loaded, loaded.contains("&token="))

        // the page asks to rename the screen through the bridge registered as "Android"
        val bridge = shadowOf(web).getJavascriptInterface("Android") as com.dornenex.mvpbase.js.JavaScriptInterface
        // The bridge takes a JSON string whose "order" field names the command and whose other
        // fields carry its arguments.
        bridge.sendDataToAndroid("{\"order\":\"CHANGENAVTITLE\",\"title\":\"Food diary\"}")
        // The looper is idled before the title is read so that any work the bridge posted to the
        // main thread has run.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Food diary", screen.getTitleBar()!!.title.toString())

        // a scanned barcode goes back to the page
        EventBus.getDefault().post(CommonMessageEvent(CommonMessageEvent.ACTION_SCANNING_BARCODE, commDataStr = "4006381333931"))
        // The value passed to the page is the barcode string from commDataStr, wrapped in a
        // javascript: call, and the check follows the post directly.
        assertEquals("javascript:uploadUPC('4006381333931')", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun capturesFitbitRedirect() {
        val screen = open("https://www.fitbit.com/oauth2/authorize?client_id=x")
        val web = screen.findViewById<WebView>(R.id.wv_browser_view)
        val client = shadowOf(web).webViewClient
        // Called directly, as the WebView would on navigation; the expected code is the query
        // value, without the "#_=_" fragment.
        client.shouldOverrideUrlLoading(web, "https://www.vendor-site.example/auth2/index.htm?code=abc123#_=_")
        assertEquals("abc123", AppPreferences.getFitbitCode())
        assertEquals(BaseActivity.Companion.ResultCode.FITBIT_EMPOWER_SUCCESS.code, shadowOf(screen).resultCode)
        assertTrue(screen.isFinishing)
    }
}
