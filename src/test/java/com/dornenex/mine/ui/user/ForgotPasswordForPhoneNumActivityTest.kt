/*
 * Sets a new password with an SMS code. A signed-in account is given a phone number directly, both
 * in the server store and in local preferences. The test then walks from the account screen
 * through the password dialog and the type chooser to the phone reset screen. There it reads the
 * SMS code from the store and submits a new password. Logging out and back in with that password
 * shows the server accepted it.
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

/**
 * M2 + M5a: "change password" → "verification code" → "by phone" sets a new password with the SMS
 * code sent to the account's phone, and the new password then logs in.
 */
@RunWith(RobolectricTestRunner::class)
class ForgotPasswordForPhoneNumActivityTest {

    @Test
    fun newPasswordBySmsCode() {
        val email = "smspw.${System.nanoTime()}@example.com"
        val home = MineFlow.signedInMore(email, "secret123")
        // the account already has a phone number (bound as in the phone test)
        val phone = "139" + (System.nanoTime() % 100_000_000).toString().padStart(8, '0')
        // The number is written on the server account and in preferences alike, so both sides hold
        // the same phone before the code is requested.
        StartFlow.server!!.store.account(AppPreferences.getAccountId())!!.phoneNum = phone
        AppPreferences.setUserPhone(phone)

        val account = MineFlow.open(home, "mUserInfoLL") as AccountManagerActivity
        StartFlow.click(account, "mUploadPasswordSettingBar")
        StartFlow.dialogView<View>("tvByVerifyCode").performClick()
        val choose = StartFlow.follow() as SelectUpdatePasswordTypeActivity
        StartFlow.click(choose, "mPhoneNumVerifySettingBar")
        val screen = StartFlow.follow() as ForgotPasswordForPhoneNumActivity
        StartFlow.click(screen, "mForgotPasswordCountDownCV")
        // The code is looked up by the phone number, not the e-mail, because this flow sends it to
        // the phone.
        StartFlow.type(screen, "mEnterVerificationCodeSET", StartFlow.waitFor { StartFlow.server!!.store.lastCode(phone) }!!)
        StartFlow.type(screen, "mEnterNewPasswordPET", "bysms2468")
        StartFlow.type(screen, "mTwoEnterPasswordPET", "bysms2468")
        StartFlow.click(screen, "mForgotPasswordCommitShapeButton")
        assertTrue(StartFlow.waitFor { screen.isFinishing.takeIf { it } } == true)

        // The session is cleared only after the reset screen has finished, so the login below can
        // succeed only with the new password.
        AppPreferences.setLoggedIn(false)
        val login = StartFlow.start(
            Intent(RuntimeEnvironment.getApplication(), UserLoginActivity::class.java).putExtra("NEW_MODE", "EMAIL_MODE")
        )
        StartFlow.type(login, "mEnterEmailSET", email)
        StartFlow.type(login, "mLoginPasswordPET", "bysms2468")
        StartFlow.click(login, "mLoginCommitShapeButton")
        assertTrue(StartFlow.waitFor { AppPreferences.isLoggedIn().takeIf { it } } == true)
    }
}
