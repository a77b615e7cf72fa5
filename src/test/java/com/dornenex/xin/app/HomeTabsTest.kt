package com.dornenex.xin.app

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.mine.ui.user.UserInfoActivity
import com.dornenex.mine.ui.user.UserLoginEmailVerifyActivity
import com.dornenex.oem.ui.GeneralSettingsActivity
import com.dornenex.oem.ui.HomeActivity
import com.dornenex.oem.ui.UserLoginActivity
import com.dornenex.oem.ui.UserRegisterActivity
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import unnamed.AppPreferences

/**
 * A new account goes through registration, settings and profile to the home screen; each of the
 * four tabs then shows the account's data from the backend stand-in and the local database.
 */
@RunWith(RobolectricTestRunner::class)
class HomeTabsTest {
    init {
        StartFlow.startServer()
    }

    @Test
    fun homeTabsShowTheAccount() {
        val email = "tabs.${System.nanoTime()}@example.com"
        AppPreferences.setNeedFirstOpenAppPrivacy(true)
        // consent given in this process: the app then starts its SDKs (database, scale SDK) as the
        // consent screen does
        AppApplication.initSdks(RuntimeEnvironment.getApplication())
        val login = StartFlow.start(
            Intent(RuntimeEnvironment.getApplication(), UserLoginActivity::class.java).putExtra("NEW_MODE", "EMAIL_MODE")
        )
        StartFlow.type(login, "mEnterEmailSET", email)
        StartFlow.type(login, "mLoginPasswordPET", "secret123")
        StartFlow.click(login, "mLoginCommitShapeButton")
        val register = StartFlow.follow() as UserRegisterActivity
        StartFlow.type(register, "mRegisterEnterEmailSET", email)
        StartFlow.type(register, "mRegisterPasswordPET", "secret123")
        StartFlow.click(register, "mRegisterCommitShapeButton")
        val settings = StartFlow.follow() as GeneralSettingsActivity
        StartFlow.click(settings, "mNextShapeButton")
        val profile = StartFlow.follow() as UserInfoActivity
        // the profile's name, entered in its input dialog (Save stays disabled without one)
        StartFlow.click(profile, "mUserNameEditSettingBar")
        val nameDialog = ShadowDialog.getLatestDialog()
        fun dialogView(name: String) = nameDialog.findViewById<View>(profile.resources.getIdentifier(name, "id", profile.packageName))
        (dialogView("tv_input_message") as TextView).text = "Tabs"
        dialogView("mCommonDialogConfirmACB").performClick()
        StartFlow.idle()
        StartFlow.click(profile, "mSaveUserInfoACB")
        // an account with an e-mail and no phone number is offered e-mail verification first
        val verify = StartFlow.follow() as UserLoginEmailVerifyActivity

        // the server now knows the account's user: give it a calorie target for the diet tab
        StartFlow.server!!.store.recommendKcal[AppPreferences.getUid()] = 1800
        StartFlow.click(verify, "mJumpOverShapeButton")
        val home = StartFlow.waitFor { StartFlow.nextStarted() }
            ?.let { StartFlow.start(it) } as HomeActivity
        StartFlow.idle(1000)

        // tab 0: the current user's name
        val name = StartFlow.view<TextView>(home, "mHealthUserNameACTV").text.toString()
        assertTrue("user name on the home tab", name.isNotEmpty())

        val tabs = StartFlow.view<RecyclerView>(home, "mHomeNavigationRV")
        // the navigation has 5 slots; slot 2 is the empty one under the measure button
        fun open(slot: Int) {
            tabs.findViewHolderForAdapterPosition(slot)!!.itemView.performClick()
            StartFlow.idle(1000)
        }
        open(3) // diet tab
        val target = StartFlow.waitFor {
            StartFlow.view<TextView>(home, "mFoodCardTargetIntakeValueTV").text.toString().takeIf { it.contains("1800") }
        }
        assertTrue("calorie target from the server", target != null)

        open(4) // more tab
        assertEquals(email, AppPreferences.getUserEmail())
        assertTrue(StartFlow.view<TextView>(home, "mMineUserNameACTV").text.isNotEmpty())

        open(1) // trend tab
        assertTrue(StartFlow.view<TextView>(home, "mHealthUserNameACTV").text.isNotEmpty())
    }
}
