/*
 * Verifies the signed-in account's e-mail with a mailed code. The test goes from the account
 * screen's e-mail row through an intro screen to the code screen, requests a code, and reads it
 * from the server store. After submitting, the local verify status and the server account's
 * verified flag must both be set.
 */
package com.dornenex.mine.ui.user

import com.dornenex.mine.ui.MineFlow
import com.dornenex.xin.app.StartFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.AppPreferences

/** The account's e-mail is verified with the code mailed to it, from the account screen's e-mail row. */
@RunWith(RobolectricTestRunner::class)
class UserAccountEmailVerifyCodeActivityTest {

    @Test
    fun verifyTheAccountEmail() {
        val email = "verify.${System.nanoTime()}@example.com"
        val home = MineFlow.signedInMore(email)
        val account = MineFlow.open(home, "mUserInfoLL") as AccountManagerActivity
        StartFlow.click(account, "mEmailVerifySettingBar")
        val intro = StartFlow.follow() as UserAccountManagerEmailVerifyActivity
        StartFlow.click(intro, "mStartVerifyShapeButton")
        val screen = StartFlow.follow() as UserAccountEmailVerifyCodeActivity
        StartFlow.click(screen, "mLoginOrRegisterCountDownCV")
        // The code is polled from the store by the account's address; it is null until the request
        // has been handled.
        val code = StartFlow.waitFor { StartFlow.server!!.store.lastCode(email) }!!
        StartFlow.type(screen, "mVerifyEmailCodeSET", code)
        StartFlow.click(screen, "mVerifyEmailCommitShapeButton")

        assertTrue(StartFlow.waitFor { screen.isFinishing.takeIf { it } } == true)
        // "1" is the verified status value kept in preferences; the server flag is asserted
        // separately so a local-only change would not pass.
        assertEquals("1", AppPreferences.getUserEmailVerifyStatus())
        assertTrue(StartFlow.server!!.store.accountByEmailOrPhone(email)!!.emailVerified)
    }
}
