/*
 * Skips sign-up: MMKV, the app context, a device id and the server host are set by hand, and the
 * terms screen is built directly. The test polls until the stub server has filled the stored
 * user-terms address. It then taps the user-terms row and expects the browser screen to be started
 * with that same address.
 */
package com.dornenex.mine.ui

import android.content.Intent
import android.os.Looper
import com.dornenex.layout.widget.view.SettingBar
import com.dornenex.mine.R
import com.dornenex.mvpbase.ui.WebBrowserActivity
import com.dornenex.network.utils.NetworkCommonUtils
import com.dornenex.toolsutils.AppConfigCommon
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import unnamed.AppPreferences
import java.util.concurrent.TimeUnit

/** The terms screen loads the agreement addresses from the backend and opens the tapped one. */
@RunWith(RobolectricTestRunner::class)
class TermsPolicyManagerActivityTest {

    @Test
    fun opensTheUserTermsFromTheServer() {
        val app = RuntimeEnvironment.getApplication()
        MMKV.initialize(app.filesDir.absolutePath + "/mmkv") { }
        AppConfigCommon.appContext = app
        AppConfigCommon.deviceId = "unique-app/"
        // SERVER is created lazily, so this first access starts it.
        AppPreferences.setServerHostUrl(SERVER.baseUrl() + "/")
        // The stored address is emptied first, so the poll below can only end on a value that came
        // from the server.
        AppPreferences.setUserTermsUrl("")
        NetworkCommonUtils.updateHttpHeaders()

        val screen = Robolectric.buildActivity(
            TermsPolicyManagerActivity::class.java,
            Intent(app, TermsPolicyManagerActivity::class.java)
        ).setup().get()
        // Polls for up to 15 seconds. Idling the main looper runs posted callbacks, and the short
        // sleep gives other threads time. The loop stops early once the address is non-empty.
        val end = System.currentTimeMillis() + 15000
        while (AppPreferences.getUserTermsUrl().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
            Thread.sleep(10)
        }
        assertTrue(AppPreferences.getUserTermsUrl().endsWith("/agreement/2"))

        screen.findViewById<SettingBar>(R.id.mUserUseTermSettingBar).performClick()
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(WebBrowserActivity::class.java.name, next.component?.className)
        assertEquals(AppPreferences.getUserTermsUrl(), next.getStringExtra("url"))
    }

    companion object {
        /**
         * Being lazy, a single server is started on first access and is shared by every test in
         * this class.
         */
        val SERVER: StubServer by lazy { StubServer.start(0) }
    }
}
