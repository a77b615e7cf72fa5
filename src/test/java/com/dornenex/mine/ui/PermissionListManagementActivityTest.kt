/*
 * Grants camera and denies Bluetooth scan on the shadow application before the permission screen
 * opens, so the screen reads those states when it builds its rows. It then compares two status
 * labels with translated strings. Last, it checks that tapping the camera row starts the system
 * app-details settings for this package.
 */
package com.dornenex.mine.ui

import android.Manifest
import android.provider.Settings
import android.widget.TextView
import com.dornenex.xin.app.StartFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.AppPreferences

/** The permission screen shows what is granted, and a row opens the app's permission settings. */
@RunWith(RobolectricTestRunner::class)
class PermissionListManagementActivityTest {

    @Test
    fun showsGrantsAndOpensSettings() {
        val home = MineFlow.signedInMore("perm.${System.nanoTime()}@example.com")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.BLUETOOTH_SCAN)
        val screen = MineFlow.open(home, "mPermissionManagementSettingBar") as PermissionListManagementActivity
        // The expected texts come from AppPreferences.translate, so the check follows the current
        // language rather than fixed wording.
        assertEquals(AppPreferences.translate("KAI_QI"), StartFlow.view<TextView>(screen, "mCamera3TV").text.toString())
        assertEquals(AppPreferences.translate("GUAN_BI"), StartFlow.view<TextView>(screen, "mFuJinSheBei3TV").text.toString())

        StartFlow.click(screen, "mCameraLL")
        // The `!!` fails the test if the tap started nothing.
        val next = StartFlow.nextStarted()!!
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.action)
        assertEquals(screen.packageName, next.data!!.schemeSpecificPart)
    }
}
