/*
 * Both tests reach the account screen through MineFlow and wait for the Google bind status the
 * screen loads. They tap the Google row and answer the sign-in screen the app starts through
 * signInAs. Binding expects status "1" and the token stored as the server account's googleId.
 * Unbinding starts from a server account that already has one, confirms a dialog first, and
 * expects status "0" with googleId cleared.
 */
package com.dornenex.mine.ui.user

import android.app.Activity
import android.content.Intent
import com.dornenex.mine.ui.MineFlow
import com.dornenex.xin.app.StartFlow
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Status
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.AppPreferences

/** The Google row of the account screen binds, and unbinds, the Google account the user signs in with. */
@RunWith(RobolectricTestRunner::class)
class BindGoogleObserverTest {

    @Test
    fun bindAGoogleAccount() {
        val home = MineFlow.signedInMore("google.${System.nanoTime()}@example.com")
        val account = MineFlow.open(home, "mUserInfoLL") as AccountManagerActivity
        // Waiting for "0" before the tap makes it take the bind path, not act on a status that is
        // not loaded yet.
        StartFlow.waitFor { (AppPreferences.getUserGoogleBindStatus() == "0").takeIf { it } }
        StartFlow.click(account, "settingBarGoogle")
        signInAs(account, "id-token-42")

        StartFlow.waitFor { (AppPreferences.getUserGoogleBindStatus() == "1").takeIf { it } }
        assertEquals("1", AppPreferences.getUserGoogleBindStatus())
        assertEquals("id-token-42", StartFlow.server!!.store.account(AppPreferences.getAccountId())!!.googleId)
    }

    @Test
    fun unbindTheGoogleAccount() {
        val home = MineFlow.signedInMore("unbind.${System.nanoTime()}@example.com")
        val store = StartFlow.server!!.store.account(AppPreferences.getAccountId())!!
        // This is set on the server record before the account screen opens, so the status it loads
        // reads as bound.
        store.googleId = "id-token-7"
        val account = MineFlow.open(home, "mUserInfoLL") as AccountManagerActivity
        StartFlow.waitFor { (AppPreferences.getUserGoogleBindStatus() == "1").takeIf { it } }
        StartFlow.click(account, "settingBarGoogle")
        // Unbinding asks for confirmation first. The sign-in request that signInAs picks up comes
        // after this tap.
        StartFlow.dialogView<View>("tv_confirm").performClick()
        StartFlow.idle(50)
        signInAs(account, "id-token-7")

        StartFlow.waitFor { (AppPreferences.getUserGoogleBindStatus() == "0").takeIf { it } }
        assertEquals("0", AppPreferences.getUserGoogleBindStatus())
        assertNull(store.googleId)
    }

    /** Google's sign-in screen, started by the app, answers with the account the user chose. */
    private fun signInAs(screen: Activity, idToken: String) {
        // This is the intent the app started for Google sign-in. Passing it back as the request
        // lets the result reach the screen as the answer to it.
        val signIn = StartFlow.nextStarted()!!
        // Long.MAX_VALUE / 2000 is 4611686018427387 by integer division. tokenId carries the id
        // token that the tests later look for on the server.
        val chosen = GoogleSignInAccount.zab(
            """{"id":"g-1","tokenId":"$idToken","email":"someone@gmail.example","expirationTime":${Long.MAX_VALUE / 2000},"obfuscatedIdentifier":"g-1","grantedScopes":["email"]}"""
        )
        val result = Intent().putExtra("googleSignInAccount", chosen).putExtra("googleSignInStatus", Status.RESULT_SUCCESS)
        // The result pairs RESULT_OK with extras holding the chosen account and a success status.
        shadowOf(screen).receiveResult(signIn, Activity.RESULT_OK, result)
        // The short idle lets the main looper handle the result before the caller starts polling.
        StartFlow.idle(50)
    }
}
