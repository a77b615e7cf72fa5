/*
 * Renames the main user from the member list and checks the server copy. The main user's row opens
 * the profile screen, a new name is entered and saved. Once the profile closes, the user record on
 * the server must carry the new name.
 */
package com.dornenex.mine.ui.user

import android.widget.TextView
import com.dornenex.mine.ui.MineFlow
import com.dornenex.xin.app.StartFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.AppPreferences

/** The main user's profile, opened from the member list, is edited and saved to the server. */
@RunWith(RobolectricTestRunner::class)
class UserInfoActivityTest {

    @Test
    fun editTheMainUsersName() {
        val home = MineFlow.signedInMore("profile.${System.nanoTime()}@example.com")
        val members = MineFlow.open(home, "mMemberManagerSettingBar") as MemberManagerActivity
        val list = StartFlow.view<androidx.recyclerview.widget.RecyclerView>(members, "mUserManagerRV")
        // RecyclerView binds view holders only during layout, so it is measured and laid out
        // before a row is looked up.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        // Position 0 is the main header, so row 1 is the main user.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val profile = StartFlow.follow() as UserInfoActivity
        MineFlow.enterName(profile, "Renamed")
        StartFlow.click(profile, "mSaveUserInfoACB")
        StartFlow.waitFor { profile.isFinishing.takeIf { it } }
        MineFlow.returnResult(members, profile)

        // The main user is found by the local uid in the server account's users map.
        val user = StartFlow.server!!.store.account(AppPreferences.getAccountId())!!.users[AppPreferences.getUid()]!!
        assertEquals("Renamed", user.get("userName").asString)
    }
}
