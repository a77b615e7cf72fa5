/*
 * Resets a forgotten password end to end against the test server. An account is registered and its
 * session cleared, the forgot-password screen requests a code for the address, and the test reads
 * that code straight from the server store. It then submits a new password, waits for the screen
 * to close, and logs in with the new password. The final login is what proves the reset reached
 * the server, since the old password is never typed again.
 */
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

/** A forgotten password is reset with the code mailed to the account, and the new one logs in. */
@RunWith(RobolectricTestRunner::class)
class ForgotPasswordActivityTest {

    private fun openLogin() = StartFlow.start(
        Intent(RuntimeEnvironment.getApplication(), UserLoginActivity::class.java).putExtra("NEW_MODE", "EMAIL_MODE")
    )

    @Test
    fun resetByMailedCode() {
        // The nanoTime suffix keeps each run's address distinct from any account the store already
        // holds.
        val email = "forgot.${System.nanoTime()}@example.com"
        MineFlow.signedInMore(email, "secret123")
        // The account exists but the session is cleared, so the closing isLoggedIn check can only
        // pass through a fresh login.
        AppPreferences.setLoggedIn(false)

        StartFlow.click(openLogin(), "mForgotPasswordShapeButton")
        val screen = StartFlow.follow() as ForgotPasswordActivity
        StartFlow.type(screen, "mForgotPasswordEnterEmailSET", email)
        StartFlow.click(screen, "mForgotPasswordCountDownCV")
        // The lambda yields null until the store has a code for this address, so the wait keeps
        // polling until the request has been handled.
        val code = StartFlow.waitFor { StartFlow.server!!.store.lastCode(email) }!!
        StartFlow.type(screen, "mEnterVerificationCodeSET", code)
        StartFlow.type(screen, "mEnterNewPasswordPET", "reset7890")
        StartFlow.type(screen, "mTwoEnterPasswordPET", "reset7890")
        StartFlow.click(screen, "mForgotPasswordCommitShapeButton")
        // takeIf turns false into null so the wait keeps polling; comparing with true makes the
        // assertion fail if the wait ends with null.
        assertTrue(StartFlow.waitFor { screen.isFinishing.takeIf { it } } == true)

        val login = openLogin()
        StartFlow.type(login, "mEnterEmailSET", email)
        StartFlow.type(login, "mLoginPasswordPET", "reset7890")
        StartFlow.click(login, "mLoginCommitShapeButton")
        assertTrue(StartFlow.waitFor { AppPreferences.isLoggedIn().takeIf { it } } == true)
    }
}
