/*
 * Changes the password by supplying the old one. From the account screen, the password dialog's
 * old-password option opens the change screen. That screen takes the old password and the new one
 * twice. After the screen finishes, the session is cleared and the login screen must accept the
 * new password, which shows the change was stored on the server rather than only locally.
 */
package com.dornenex.mine.ui.user

import android.content.Intent
import android.view.View
import com.dornenex.mine.ui.MineFlow
import com.dornenex.oem.ui.UserLoginActivity
import com.dornenex.xin.app.StartFlow
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.AppPreferences

/** The password changed with the old one is the one the login screen then takes. */
@RunWith(RobolectricTestRunner::class)
class ModifyPasswordByOldPassActivityTest {

    @Test
    fun changedPasswordLogsIn() {
        val email = "pw.${System.nanoTime()}@example.com"
        val home = MineFlow.signedInMore(email, "secret123")
        val account = MineFlow.open(home, "mUserInfoLL") as AccountManagerActivity
        StartFlow.click(account, "mUploadPasswordSettingBar")
        StartFlow.dialogView<View>("tvByOldPassword").performClick()
        val screen = StartFlow.follow() as ModifyPasswordByOldPassActivity
        // This must match the password signedInMore registered with above, secret123.
        StartFlow.type(screen, "mEnterOldPasswordPET", "secret123")
        StartFlow.type(screen, "mEnterNewPasswordPET", "newpass456")
        // The confirmation field repeats the new password exactly.
        StartFlow.type(screen, "mTwoEnterPasswordPET", "newpass456")
        StartFlow.click(screen, "mForgotPasswordCommitShapeButton")
        // The screen finishing is the sign the change went through; the wait polls until
        // isFinishing is true.
        assertTrue(StartFlow.waitFor { screen.isFinishing.takeIf { it } } == true)

        AppPreferences.setLoggedIn(false)
        val login = StartFlow.start(
            Intent(RuntimeEnvironment.getApplication(), UserLoginActivity::class.java).putExtra("NEW_MODE", "EMAIL_MODE")
        )
        StartFlow.type(login, "mEnterEmailSET", email)
        StartFlow.type(login, "mLoginPasswordPET", "newpass456")
        StartFlow.click(login, "mLoginCommitShapeButton")
        assertTrue(StartFlow.waitFor { AppPreferences.isLoggedIn().takeIf { it } } == true)
    }
}
