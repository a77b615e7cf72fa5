package com.dornenex.mine.ui.user

import android.content.Intent
import android.widget.TextView
import com.dornenex.mine.ui.MineFlow
import com.dornenex.oem.ui.UserLoginActivity
import com.dornenex.xin.app.StartFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.AppPreferences

/**
 * A forgotten password is reset the "other way": the user mails the server the subject the
 * guide shows (a tap on "I have sent" before the mail arrived is asked again later), and the new
 * password logs in. Right after registering, the address is verified the same way, and the next
 * sign-in (on a new install) reports it verified.
 */
@RunWith(RobolectricTestRunner::class)
class EmailVerifyActivityTest {

    private fun openLogin() = StartFlow.start(
        Intent(RuntimeEnvironment.getApplication(), UserLoginActivity::class.java).putExtra("NEW_MODE", "EMAIL_MODE")
    )

    /** The guide's subject and address, once the verification screen shows them. */
    private fun guide(screen: EmailVerifyActivity): Pair<String, String> = Pair(
        StartFlow.waitFor { StartFlow.view<TextView>(screen, "tvEmailThemeValue").text.toString().takeIf { it.startsWith("VERIFY ") } }!!,
        StartFlow.view<TextView>(screen, "tvOtherEmailValue").text.toString()
    )

    private fun signIn(email: String, password: String) {
        val login = openLogin()
        StartFlow.type(login, "mEnterEmailSET", email)
        StartFlow.type(login, "mLoginPasswordPET", password)
        StartFlow.click(login, "mLoginCommitShapeButton")
        assertTrue(StartFlow.waitFor { AppPreferences.isLoggedIn().takeIf { it } } == true)
    }

    @Test
    fun signUpVerifiedByMailingTheServer() {
        val email = "mailback.${System.nanoTime()}@example.com"
        StartFlow.click(MineFlow.signUp(email), "mStartVerifyShapeButton")
        StartFlow.click(StartFlow.follow() as UserLoginEmailVerifyCodeActivity, "tvVerify")
        val screen = StartFlow.follow() as EmailVerifyActivity
        val (subject, to) = guide(screen)
        StartFlow.server!!.store.deliverMail(email, to, subject)
        StartFlow.click(screen, "tvSend")
        assertTrue(StartFlow.waitFor { screen.isFinishing.takeIf { it } } == true)

        StartFlow.newUser()
        signIn(email, "secret123")
        assertEquals("1", AppPreferences.getUserEmailVerifyStatus())
    }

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
        // the guide names the address and subject to mail to the server
        val (subject, to) = guide(screen)
        // "I have sent" before any mail arrived: the server has none, the screen asks again five seconds later
        StartFlow.click(screen, "tvSend")
        StartFlow.idle(1000)
        assertFalse(screen.isFinishing)
        StartFlow.server!!.store.deliverMail(email, to, subject)
        assertTrue(StartFlow.waitFor { screen.isFinishing.takeIf { it } } == true)

        signIn(email, "mailed4321")
    }
}
