/*
 * Checks the licence screen with real MMKV-backed preferences under ShadowMMKV. The test
 * initialises MMKV in the files directory, sets the app context, and records consent as not given.
 * It then builds the screen, ticks the agreement box and taps next. Consent must now be recorded,
 * registration must be the next activity started, and the licence screen must be finishing.
 */
package com.dornenex.mine.ui.user

import android.content.Intent
import androidx.appcompat.widget.AppCompatCheckBox
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.mine.R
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
import org.robolectric.annotation.Config
import unnamed.AppPreferences
import unnamed.ShadowMMKV

/** Agreeing to the user licence records the consent and goes on to registration. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class UserLicenseActivityTest {

    @Test
    fun agreeingOpensRegistration() {
        val app = RuntimeEnvironment.getApplication()
        // The mmkv package is instrumented in the config so ShadowMMKV applies to these MMKV
        // calls.
        MMKV.initialize(app.filesDir.absolutePath + "/mmkv") { lib -> System.loadLibrary(lib) }
        AppConfigCommon.appContext = app
        // Starting from false means the later true can only come from the click.
        AppPreferences.setUseAgreementAccepted(false)

        // setup() runs the activity through create, start and resume, so its views exist before
        // they are looked up.
        val controller = Robolectric.buildActivity(UserLicenseActivity::class.java, Intent(app, UserLicenseActivity::class.java)).setup()
        val screen = controller.get()
        screen.findViewById<AppCompatCheckBox>(R.id.mIsAgreeUserLicenseCB).isChecked = true
        screen.findViewById<ShapeButton>(R.id.mNextAppCompatButton).performClick()

        assertTrue(AppPreferences.isUseAgreementAccepted())
        val next = shadowOf(screen).nextStartedActivity
        // The started intent's component is compared by class name string.
        assertEquals("com.dornenex.oem.ui.UserRegisterActivity", next.component?.className)
        assertTrue(screen.isFinishing)
    }
}
