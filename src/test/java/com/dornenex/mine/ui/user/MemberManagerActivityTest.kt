package com.dornenex.mine.ui.user

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.mine.ui.MineFlow
import com.dornenex.oem.ui.HomeActivity
import com.dornenex.oem.ui.UserLoginActivity
import com.dornenex.xin.app.StartFlow
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import unnamed.AppPreferences

/**
 * Members are added through the type dialog and the profile screen, and deleted by a long press; a member
 * the account holds without a creation time is listed.
 */
@RunWith(RobolectricTestRunner::class)
class MemberManagerActivityTest {

    private fun serverUsers() = StartFlow.server!!.store.account(AppPreferences.getAccountId())!!.users

    /** Adds an adult member named [name] from the member screen; returns the row count after it. */
    private fun addMember(members: MemberManagerActivity, name: String) {
        StartFlow.click(members, "mAddUserMemberTv")
        StartFlow.dialogView<View>("tv_menu_confirm").performClick()
        val profile = StartFlow.follow() as UserInfoActivity
        MineFlow.enterName(profile, name)
        StartFlow.click(profile, "mSaveUserInfoACB")
        StartFlow.waitFor { profile.isFinishing.takeIf { it } }
        MineFlow.returnResult(members, profile)
    }

    private fun rows(members: MemberManagerActivity) = StartFlow.view<RecyclerView>(members, "mUserManagerRV").adapter!!.itemCount

    @Test
    fun addMember() {
        val home = MineFlow.signedInMore("member.${System.nanoTime()}@example.com")
        val members = MineFlow.open(home, "mMemberManagerSettingBar") as MemberManagerActivity
        assertEquals(2, rows(members))
        addMember(members, "Kid")
        // main header, main user, members header, the new member
        assertEquals(4, rows(members))
        assertEquals(2, serverUsers().size)
        assertTrue(serverUsers().values.any { it.get("userName").asString == "Kid" })
    }

    @Test
    fun memberWithoutCreationTimeIsListed() {
        val email = "member.old.${System.nanoTime()}@example.com"
        MineFlow.signUp(email)
        // a member the account holds on the server without a creation time
        serverUsers()["old-member"] = JsonObject().apply {
            addProperty("uid", "old-member"); addProperty("accountId", AppPreferences.getAccountId())
            addProperty("userName", "Old"); addProperty("userType", 1); addProperty("sex", 1); addProperty("height", 170)
        }
        // the account signs in again on this phone: the login hands over its users
        AppPreferences.setLoggedIn(false)
        val login = StartFlow.start(
            Intent(RuntimeEnvironment.getApplication(), UserLoginActivity::class.java).putExtra("NEW_MODE", "EMAIL_MODE")
        )
        StartFlow.type(login, "mEnterEmailSET", email)
        StartFlow.type(login, "mLoginPasswordPET", "secret123")
        StartFlow.click(login, "mLoginCommitShapeButton")
        val home = StartFlow.follow() as HomeActivity
        StartFlow.idle(500)
        StartFlow.view<RecyclerView>(home, "mHomeNavigationRV").findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        StartFlow.idle(500)
        while (StartFlow.nextStarted() != null) Unit

        val members = MineFlow.open(home, "mMemberManagerSettingBar") as MemberManagerActivity
        // main header, main user, members header, the member without a creation time
        assertEquals(4, rows(members))
    }

    @Test
    fun deleteMemberByLongPress() {
        val home = MineFlow.signedInMore("member.del.${System.nanoTime()}@example.com")
        val members = MineFlow.open(home, "mMemberManagerSettingBar") as MemberManagerActivity
        addMember(members, "Gone")
        val list = StartFlow.view<RecyclerView>(members, "mUserManagerRV")
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(3)!!.itemView.performLongClick()
        StartFlow.dialogView<View>("mCommonDialogConfirmACB").performClick()
        StartFlow.waitFor { (rows(members) == 2).takeIf { it } }
        assertEquals(2, rows(members))
        assertEquals(1, serverUsers().size)
    }

    @Test
    fun tappingAHeaderOpensNoProfile() {
        val home = MineFlow.signedInMore("member.head.${System.nanoTime()}@example.com")
        val members = MineFlow.open(home, "mMemberManagerSettingBar") as MemberManagerActivity
        val list = StartFlow.view<RecyclerView>(members, "mUserManagerRV")
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        StartFlow.idle(50)
        assertNull(StartFlow.nextStarted())
    }
}
