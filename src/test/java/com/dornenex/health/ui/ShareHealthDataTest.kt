/*
 * Walks the share-health path against the stub server. A friend account with one user is put into
 * the server store while the home opens; the test then goes from the home's body-data panel to the
 * share screen, searches the friend's e-mail, confirms the one found row and the dialog, and
 * checks that the signed-in account's sharedTo holds just the friend. The search screen's launch
 * intent is kept so its result can be handed back to the share screen, which must then list one
 * viewer.
 */
package com.dornenex.health.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.oem.ui.SignedInHome
import com.dornenex.xin.app.StartFlow
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.Store

/**
 * From the home tab's "share health" the user finds a friend's account by e-mail and shares
 * their body data with it; the server records the share and the friend is listed as a viewer.
 */
@RunWith(RobolectricTestRunner::class)
class ShareHealthDataTest {

    @Test
    fun friendFoundByEmailGetsTheShare() {
        val friend = Store.Account().apply {
            // nanoTime makes the account id unique per run, and the e-mail is built from it, so
            // the search matches exactly this account.
            accountId = "friend-${System.nanoTime()}"
            email = "$accountId@example.com"
            users["friend-user"] = JsonObject().apply {
                addProperty("uid", "friend-user"); addProperty("userName", "Bob"); addProperty("userType", 0)
            }
        }
        var me: Store.Account? = null
        val home = SignedInHome.open {
            me = it
            // The friend is stored inside the open block, so the server knows the account before
            // the home screen appears.
            StartFlow.server!!.store.accounts[friend.accountId] = friend
        }
        // Views are looked up by resource name through getIdentifier, with ids resolved at run
        // time.
        val body = home.mHealthFragment!!.mHealthBodyDataFragment!!.requireView()
        body.findViewById<View>(home.resources.getIdentifier("mShareHealthDataRootSCL", "id", home.packageName)).performClick()
        val share = SignedInHome.next(ShareHealthBodyDataActivity::class.java)
        StartFlow.click(share, "mShareOtherUserSB")
        val search = SignedInHome.next(SearchUserToShareDataActivity::class.java)
        // Kept before the search screen finishes, since receiveResult below needs the intent the
        // share screen started.
        val searchIntent = search.intent
        StartFlow.type(search, "mEnterEmailOrPhoneCED", friend.email)
        StartFlow.click(search, "mShareSB")
        val found = StartFlow.view<RecyclerView>(search, "mSearchUserListRV")
        StartFlow.waitFor { found.adapter!!.itemCount.takeIf { it == 1 } }
        // Measuring and laying out the result list creates the row's view holder, which is null
        // otherwise.
        found.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        found.layout(0, 0, 1080, found.measuredHeight)
        found.findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<View>(search.resources.getIdentifier("mSearchConfirmSB", "id", search.packageName)).performClick()
        StartFlow.idle()
        StartFlow.dialogView<View>("mCommonDialogConfirmACB").performClick()
        // takeIf yields null until the search screen is finishing, that is until the share has
        // been confirmed.
        StartFlow.waitFor { search.isFinishing.takeIf { it } }

        assertEquals(listOf(friend.accountId), me!!.sharedTo)
        val code = BaseActivity.Companion.ResultCode.REQUEST_CODE_ADD_SHARE_USER_ACCOUNT.code
        assertEquals(code, shadowOf(search).resultCode)
        // back on the share screen, which reloads who sees the data
        shadowOf(share).receiveResult(searchIntent, code, null)
        val viewers = StartFlow.view<RecyclerView>(share, "mShareHealthBodyDataUserListRV")
        StartFlow.waitFor { viewers.adapter!!.itemCount.takeIf { it == 1 } }
        assertEquals(1, viewers.adapter!!.itemCount)
    }
}
