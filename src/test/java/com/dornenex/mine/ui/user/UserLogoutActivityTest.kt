/*
 * Deletes the account by entering its password. The test goes from the account screen to the
 * delete screen, enters the password and commits, then confirms the dialog that follows. The app
 * must land on the login guide, and the server store must no longer find the address.
 */
package com.dornenex.mine.ui.user

import android.view.View
import com.dornenex.mine.ui.MineFlow
import com.dornenex.oem.ui.LoginOrRegisterGuideActivity
import com.dornenex.xin.app.StartFlow
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Deleting the account with its password removes it on the server and returns to the login guide. */
@RunWith(RobolectricTestRunner::class)
class UserLogoutActivityTest {

    @Test
    fun deleteAccountWithPassword() {
        val email = "del.${System.nanoTime()}@example.com"
        val home = MineFlow.signedInMore(email, "secret123")
        val account = MineFlow.open(home, "mUserInfoLL") as AccountManagerActivity
        StartFlow.click(account, "mLogOffAccountSettingBar")
        val screen = StartFlow.follow() as UserLogoutActivity
        StartFlow.type(screen, "mEnterPasswordSET", "secret123")
        StartFlow.click(screen, "mCommitShapeButton")
        // The confirm button of the dialog that follows the commit is clicked.
        StartFlow.dialogView<View>("mCommonDialogConfirmACB").performClick()

        assertTrue(StartFlow.follow() is LoginOrRegisterGuideActivity)
        // A null lookup shows the account was removed on the server, not just signed out.
        assertNull(StartFlow.server!!.store.accountByEmailOrPhone(email))
    }
}
