package com.dornenex.mine.ui

import android.webkit.WebView
import com.dornenex.mvpbase.ui.WebBrowserActivity
import com.dornenex.xin.app.StartFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.AppPreferences
import java.net.HttpURLConnection
import java.net.URL

/**
 * Fitbit from the third-party list: the user signs in on Fitbit's page (the browser follows
 * its redirect back to the app's address; a user who declines authorises nothing), the app
 * exchanges the code for a token, and revoking ends that grant at Fitbit.
 */
@RunWith(RobolectricTestRunner::class)
class ThirdHealthFitbitServerActivityTest {

    @Test
    fun authoriseThenRevoke() {
        val home = MineFlow.signedInMore("fitbit.${System.nanoTime()}@example.com")
        val store = StartFlow.server!!.store
        // Fitbit's own host (the stand-in server under another name)
        val fitbit = "http://localhost:${StartFlow.server!!.port()}"
        System.setProperty("fitbit.web.base", fitbit)
        System.setProperty("fitbit.api.base", fitbit)
        val list = MineFlow.open(home, "mThirdPartyServicesSettingBar")
        StartFlow.waitFor { AppPreferences.fitbitClientId.takeIf { it.isNotEmpty() } }
        StartFlow.click(list, "mFitbitSettingBar")
        val screen = StartFlow.follow() as ThirdHealthFitbitServerActivity
        // the browser loads Fitbit's page, which sends it back to the app's redirect address
        fun signIn(): WebBrowserActivity {
            StartFlow.click(screen, "mGoEmpowerSB")
            val browser = StartFlow.follow() as WebBrowserActivity
            val web = StartFlow.view<WebView>(browser, "wv_browser_view")
            val page = URL(shadowOf(web).lastLoadedUrl).openConnection() as HttpURLConnection
            page.instanceFollowRedirects = false
            assertEquals(302, page.responseCode)
            shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, page.getHeaderField("Location"))
            assertTrue(browser.isFinishing)
            return browser
        }
        // the user declines: nothing is authorised
        store.fitbitDeclines = true
        MineFlow.returnResult(screen, signIn())
        assertFalse(AppPreferences.isFitbitOpen)

        store.fitbitDeclines = false
        MineFlow.returnResult(screen, signIn())
        val token = StartFlow.waitFor { AppPreferences.fitbitAccessToken.takeIf { it.isNotEmpty() } }!!
        assertTrue(AppPreferences.isFitbitOpen)
        assertTrue(store.fitbitTokens.containsKey(token))

        StartFlow.click(screen, "mGoEmpowerSB")
        StartFlow.dialogView<android.view.View>("mCommonDialogConfirmACB").performClick()
        StartFlow.waitFor { (!AppPreferences.isFitbitOpen).takeIf { it } }
        assertFalse(store.fitbitTokens.containsKey(token))
    }
}
