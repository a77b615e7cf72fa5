/*
 * Moves a verified account to a new e-mail address in two code rounds. The first round sends a
 * code to the old address on one screen. Confirming it opens the second screen, where the new
 * address is entered and sent its own code. At the end the local e-mail is the new one, the old
 * address resolves to no account, and the new address resolves to the same account id.
 */
package com.dornenex.mine.ui.user

import com.dornenex.mine.ui.MineFlow
import com.dornenex.xin.app.StartFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.AppPreferences

/** M6b: a verified account e-mail is changed: a code to the old address, then one to the new address. */
@RunWith(RobolectricTestRunner::class)
class UserChangeNewEmailActivityTest {

    @Test
    fun changeTheAccountEmail() {
        val old = "old.${System.nanoTime()}@example.com"
        val new = "new.${System.nanoTime()}@example.com"
        val home = MineFlow.signedInMore(old)
        // The local verify status is set to 1 before the account screen opens; the intro's
        // mJumpOverShapeButton then leads to the old-address screen.
        AppPreferences.setUserEmailVerifyStatus("1")
        // The store is captured once and used for both code lookups.
        val store = StartFlow.server!!.store
        val account = MineFlow.open(home, "mUserInfoLL") as AccountManagerActivity
        StartFlow.click(account, "mEmailVerifySettingBar")
        val intro = StartFlow.follow() as UserAccountManagerEmailVerifyActivity
        StartFlow.click(intro, "mJumpOverShapeButton")

        val oldScreen = StartFlow.follow() as UserChangeOldEmailActivity
        StartFlow.click(oldScreen, "mLoginOrRegisterCountDownCV")
        // This code was sent to the old address.
        StartFlow.type(oldScreen, "mVerifyEmailCodeSET", StartFlow.waitFor { store.lastCode(old) }!!)
        StartFlow.click(oldScreen, "mVerifyEmailCommitShapeButton")

        val newScreen = StartFlow.follow() as UserChangeNewEmailActivity
        StartFlow.type(newScreen, "mEnterVerifyEmailSET", new)
        StartFlow.click(newScreen, "mLoginOrRegisterCountDownCV")
        // This code was sent to the address typed on this screen.
        StartFlow.type(newScreen, "mVerifyEmailCodeSET", StartFlow.waitFor { store.lastCode(new) }!!)
        StartFlow.click(newScreen, "mVerifyEmailCommitShapeButton")

        assertTrue(StartFlow.waitFor { newScreen.isFinishing.takeIf { it } } == true)
        assertEquals(new, AppPreferences.getUserEmail())
        // Together these show the address was moved on the existing account, not given to a new
        // one.
        assertNull(store.accountByEmailOrPhone(old))
        assertEquals(AppPreferences.getAccountId(), store.accountByEmailOrPhone(new)!!.accountId)
    }
}
