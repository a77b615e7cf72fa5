/*
 * Verifies the e-mail of a newly registered account. The test starts from the prompt that
 * MineFlow.signUp returns, opens the code screen and requests a code. It then reads the code from
 * the server store and submits it. Home must open next, with the verified status set both locally
 * and on the server.
 */
package com.dornenex.mine.ui.user

import com.dornenex.mine.ui.MineFlow
import com.dornenex.oem.ui.HomeActivity
import com.dornenex.xin.app.StartFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.AppPreferences

/** Right after registering, the new account's e-mail is verified with the mailed code, then home opens. */
@RunWith(RobolectricTestRunner::class)
class UserLoginEmailVerifyCodeActivityTest {

    @Test
    fun verifyAfterRegistering() {
        val email = "newverify.${System.nanoTime()}@example.com"
        val prompt = MineFlow.signUp(email)
        StartFlow.click(prompt, "mStartVerifyShapeButton")
        val screen = StartFlow.follow() as UserLoginEmailVerifyCodeActivity
        StartFlow.click(screen, "mLoginOrRegisterCountDownCV")
        StartFlow.type(screen, "mVerifyEmailCodeSET", StartFlow.waitFor { StartFlow.server!!.store.lastCode(email) }!!)
        StartFlow.click(screen, "mVerifyEmailCommitShapeButton")

        // Home opening straight after the commit is the expected route for this post-registration
        // flow.
        assertTrue(StartFlow.follow() is HomeActivity)
        // "1" is the verified status value kept in preferences.
        assertEquals("1", AppPreferences.getUserEmailVerifyStatus())
        assertTrue(StartFlow.server!!.store.accountByEmailOrPhone(email)!!.emailVerified)
    }
}
