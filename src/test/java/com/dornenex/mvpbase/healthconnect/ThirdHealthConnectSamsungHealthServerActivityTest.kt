/*
 * Starts the test server, opens the partner-services list and taps the row
 * mHealthConnectSamsungHealthSettingBar. On the screen that opens it taps the guide button and
 * expects a web page on the test server's host whose address contains deviceIssues.
 */
package com.dornenex.mvpbase.healthconnect

import android.content.Intent
import com.dornenex.mine.ui.ThirdServerListActivity
import com.dornenex.mvpbase.ui.WebBrowserActivity
import com.dornenex.xin.app.AppApplication
import com.dornenex.xin.app.StartFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.AppPreferences

/** Samsung Health from the partner-services list: its guide opens the device-issues page of the server. */
@RunWith(RobolectricTestRunner::class)
class ThirdHealthConnectSamsungHealthServerActivityTest {
    /**
     * JUnit creates a new instance for each test method, so the server is started before each test
     * runs.
     */
    init {
        StartFlow.startServer()
    }

    @Test
    fun guideOpensTheIssuesPage() {
        val app = RuntimeEnvironment.getApplication()
        // consent given: the app has started its SDKs (database)
        AppPreferences.setNeedFirstOpenAppPrivacy(true)
        AppApplication.initSdks(RuntimeEnvironment.getApplication())
        val list = StartFlow.start(Intent(app, ThirdServerListActivity::class.java))
        StartFlow.click(list, "mHealthConnectSamsungHealthSettingBar")
        // The cast fails if the row opens any other screen.
        val screen = StartFlow.follow() as ThirdHealthConnectSamsungHealthServerActivity
        StartFlow.click(screen, "mGoAuthorizeTipBtn")
        val page = StartFlow.nextStarted()!!
        assertEquals(WebBrowserActivity::class.java.name, page.component!!.className)
        val url = page.getStringExtra("url")!!
        // The page must sit under the test server's base URL, so its address is built from the
        // configured server host.
        assertTrue(url, url.startsWith(StartFlow.server!!.baseUrl() + "/") && url.contains("deviceIssues"))
    }
}
