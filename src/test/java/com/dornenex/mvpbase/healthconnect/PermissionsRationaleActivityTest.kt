/*
 * Resolves the rationale action as the system would, by asking the package manager for this app's
 * handler, and starts that activity. single() fails if the manifest declares no handler or more
 * than one. The title and body must then equal the translated privacy policy strings.
 */
package com.dornenex.mvpbase.healthconnect

import android.content.Intent
import android.widget.TextView
import com.dornenex.xin.app.StartFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.AppPreferences

/** Health Connect asks the app for its permissions rationale: the app's privacy policy is shown. */
@RunWith(RobolectricTestRunner::class)
class PermissionsRationaleActivityTest {

    @Test
    fun rationaleShowsThePrivacyPolicy() {
        val app = RuntimeEnvironment.getApplication()
        // setPackage limits resolution to this app's own activities.
        val ask = Intent("androidx.health.ACTION_SHOW_PERMISSIONS_RATIONALE").setPackage(app.packageName)
        val target = app.packageManager.queryIntentActivities(ask, 0).single().activityInfo
        val screen = StartFlow.start(Intent(ask).setClassName(target.packageName, target.name))
        assertEquals(PermissionsRationaleActivity::class.java, screen.javaClass)
        assertEquals(AppPreferences.translate("Our_Privacy_Policy"), StartFlow.view<TextView>(screen, "mTitleNameTV").text.toString())
        assertEquals(AppPreferences.translate("PrivacyPolicyContent"), StartFlow.view<TextView>(screen, "mPrivacyPolicyContentTV").text.toString())
    }
}
