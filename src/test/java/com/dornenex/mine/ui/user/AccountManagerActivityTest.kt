/*
 * Opens the account screen from More and checks that the server holds an access token for this
 * account. It then confirms logout in the dialog and expects three results: the login guide, a
 * cleared logged-in flag, and no token left for the account id.
 */
package com.dornenex.mine.ui.user

import android.view.View
import com.dornenex.mine.ui.MineFlow
import com.dornenex.oem.ui.LoginOrRegisterGuideActivity
import com.dornenex.xin.app.StartFlow
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.AppPreferences

/** Logging out from the account screen ends the session and returns to the login guide. */
@RunWith(RobolectricTestRunner::class)
class AccountManagerActivityTest {

    @Test
    fun logOutReturnsToTheLoginGuide() {
        val home = MineFlow.signedInMore("out.${System.nanoTime()}@example.com")
        val account = MineFlow.open(home, "mUserInfoLL") as AccountManagerActivity
        // accessTokens maps tokens to account ids, so the checks look at values rather than keys.
        val tokens = StartFlow.server!!.store.accessTokens
        assertTrue(tokens.containsValue(AppPreferences.getAccountId()))
        // The id is kept before logout, so the final check does not depend on what preferences
        // hold once the session ends.
        val id = AppPreferences.getAccountId()

        StartFlow.click(account, "mLogoutSTV")
        StartFlow.dialogView<View>("mCommonDialogConfirmACB").performClick()
        assertTrue(StartFlow.follow() is LoginOrRegisterGuideActivity)
        assertFalse(AppPreferences.isLoggedIn())
        assertFalse(tokens.containsValue(id))
    }
}
