package com.dornenex.mine.ui.user

import android.content.Intent
import com.dornenex.mine.ui.MineFlow
import com.dornenex.oem.ui.UserLoginActivity
import com.dornenex.xin.app.StartFlow
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.AppPreferences

/**
 * M7: a forgotten password is reset the "other way": the user mails the server the subject the
 * guide shows, taps "I have sent", and the new password logs in.
 */
@RunWith(RobolectricTestRunner::class)
class EmailVerifyActivityTest {

    private fun openLogin() = StartFlow.start(
        Intent(RuntimeEnvironment.getApplication(), UserLoginActivity::class.java).putExtra("NEW_MODE", "EMAIL_MODE")
    )

    @Test
    fun resetPasswordByMailingTheServer() {
        val email = "sendback.${System.nanoTime()}@example.com"
        MineFlow.signedInMore(email, "secret123")
        AppPreferences.setLoggedIn(false)

        StartFlow.click(openLogin(), "mForgotPasswordShapeButton")
        val forgot = StartFlow.follow() as ForgotPasswordActivity
        StartFlow.type(forgot, "mForgotPasswordEnterEmailSET", email)
        StartFlow.type(forgot, "mEnterNewPasswordPET", "mailed4321")
        StartFlow.type(forgot, "mTwoEnterPasswordPET", "mailed4321")
        StartFlow.click(forgot, "tvVerify")
        val screen = StartFlow.follow() as EmailVerifyActivity
        // the guide names the subject to mail to the server
        assertTrue(StartFlow.waitFor { StartFlow.server!!.store.lastCode(email) } != null)
        StartFlow.click(screen, "tvSend")
        assertTrue(StartFlow.waitFor { screen.isFinishing.takeIf { it } } == true)

        val login = openLogin()
        StartFlow.type(login, "mEnterEmailSET", email)
        StartFlow.type(login, "mLoginPasswordPET", "mailed4321")
        StartFlow.click(login, "mLoginCommitShapeButton")
        assertTrue(StartFlow.waitFor { AppPreferences.isLoggedIn().takeIf { it } } == true)
    }
}
