/*
 * Binds a phone number to a signed-in account in the China region. The account screen's phone row
 * leads through an intro screen to the code screen. There a fresh number is entered, its SMS code
 * is read from the server store and submitted. Afterwards both the local preference and the server
 * account must hold the number.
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

/** In the China region a phone number is bound to the account with the SMS code sent to it. */
@RunWith(RobolectricTestRunner::class)
class UserAccountAddPhoneNumVerifyCodeActivityTest {

    @Test
    fun bindAPhoneNumber() {
        val home = MineFlow.signedInMore("phone.${System.nanoTime()}@example.com")
        // The country code is set after sign-in and before the account screen opens, so the screen
        // starts with the region set.
        AppPreferences.setCountryCode("CN")
        val account = MineFlow.open(home, "mUserInfoLL") as AccountManagerActivity
        StartFlow.click(account, "mPhoneNumSettingBar")
        val intro = StartFlow.follow() as UserAccountManagerPhoneNumVerifyActivity
        StartFlow.click(intro, "mStartVerifyShapeButton")
        val screen = StartFlow.follow() as UserAccountAddPhoneNumVerifyCodeActivity
        // 138 plus eight zero-padded digits from nanoTime gives an eleven-character number that is
        // unique per run.
        val phone = "138" + (System.nanoTime() % 100_000_000).toString().padStart(8, '0')
        StartFlow.type(screen, "mEnterVerifyEmailSET", phone)
        StartFlow.click(screen, "mLoginOrRegisterCountDownCV")
        StartFlow.type(screen, "mVerifyEmailCodeSET", StartFlow.waitFor { StartFlow.server!!.store.lastCode(phone) }!!)
        StartFlow.click(screen, "mVerifyEmailCommitShapeButton")

        assertTrue(StartFlow.waitFor { screen.isFinishing.takeIf { it } } == true)
        // Checking both places catches a number saved only locally or only on the server.
        assertEquals(phone, AppPreferences.getUserPhone())
        assertEquals(phone, StartFlow.server!!.store.account(AppPreferences.getAccountId())!!.phoneNum)
    }
}
