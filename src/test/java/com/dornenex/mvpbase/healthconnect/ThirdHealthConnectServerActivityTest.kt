/*
 * Adds a Play Store activity that can view market: URIs to the shadow package manager. It opens
 * the Health Connect screen from the partner-services list and expects the supported text and the
 * install label. Pressing the button must start a market intent for the Play Store package with
 * Health Connect's details URI. Nothing here installs Health Connect, so the screen is reached
 * without it.
 */
package com.dornenex.mvpbase.healthconnect

import android.content.Intent
import android.content.ComponentName
import android.content.IntentFilter
import android.widget.TextView
import com.dornenex.mine.ui.ThirdServerListActivity
import com.dornenex.xin.app.AppApplication
import com.dornenex.xin.app.StartFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.AppPreferences

/**
 * Health Connect from the partner-services list on a phone without it: the screen offers the
 * install, which opens Health Connect's page in the Play Store.
 */
@RunWith(RobolectricTestRunner::class)
class ThirdHealthConnectServerActivityTest {

    @Test
    fun missingHealthConnectIsInstalledFromThePlayStore() {
        val app = RuntimeEnvironment.getApplication()
        // consent given: the app has started its SDKs (database)
        AppPreferences.setNeedFirstOpenAppPrivacy(true)
        AppApplication.initSdks(RuntimeEnvironment.getApplication())
        // the Play Store is on the phone
        val store = ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity")
        // Adding the activity alone does not let intents resolve to it. The filter for
        // ACTION_VIEW, DEFAULT and the market scheme makes a market intent find it.
        shadowOf(app.packageManager).addActivityIfNotPresent(store)
        shadowOf(app.packageManager).addIntentFilterForActivity(store, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("market")
        })

        val list = StartFlow.start(Intent(app, ThirdServerListActivity::class.java))
        StartFlow.click(list, "mHealthConnectSettingBar")
        val screen = StartFlow.follow() as ThirdHealthConnectServerActivity
        assertEquals(AppPreferences.translate("Health_Connect_is_supported"), StartFlow.view<TextView>(screen, "mHealthConnectContentTV").text.toString())
        // The key QU_AN_ZHUAGN is compared as the app uses it.
        assertEquals(AppPreferences.translate("QU_AN_ZHUAGN"), StartFlow.view<TextView>(screen, "mGoInstallOrAuthorizeBtn").text.toString())

        StartFlow.click(screen, "mGoInstallOrAuthorizeBtn")
        val install = StartFlow.nextStarted()!!
        assertEquals("com.android.vending", install.`package`)
        assertEquals("market://details?id=com.google.android.apps.healthdata&url=healthconnect%3A%2F%2Fonboarding", install.dataString)
    }
}
