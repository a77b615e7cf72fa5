package com.dornenex.device.ui.manager.foodscale.korre

import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.open
import com.dornenex.device.BoundScale.Companion.row
import com.dornenex.device.BoundScale.Companion.started
import com.dornenex.device.BoundScale.Companion.tap
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.adapter.KorreDeviceMemberManagerAdapter
import com.dornenex.device.ui.common.DeviceKorreAccountManagerActivity
import com.dornenex.device.ui.common.KorreDeviceUserManagerActivity
import com.dornenex.device.ui.common.KorreSelectUserBindActivity
import com.dornenex.device.ui.manager.foodscale.DeviceDetailFoodScaleBaseActivity
import com.dornenex.ppbase.vo.PPUserModel
import com.dornenex.xin.db.bean.UserInfo
import com.dornenex.xin.device.R
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.Store
import unnamed.AppPreferences
import unnamed.BleClient
import unnamed.ToastConfig
import unnamed.ToastUtils
import unnamed.UserInfoRepository

/**
 * The users of a bound Korre food scale, from its detail screen: the member screen puts a user of the account in a
 * free slot (on the server and on the scale, 10 user frames) and deletes it again; the account screen deletes another account's members from the server and the scale, and
 * refuses while the scale is out of range.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KorreUsersTest {

    /**
     * The server store keys this scale's members by this MAC, which is the key both tests read
     * back.
     */
    private val bound = BoundScale.kitchen(BoundScale.korreConfig(), "CF:E8:55:66:77:43")

    @After
    fun tearDown() = bound.release()

    /** The detail screen of the bound scale once its start-up sync is done. */
    private fun openDetail(): DeviceKorreDetailActivity {
        val detail = bound.openDetail(DeviceKorreDetailActivity::class.java)
        // The finish flag is read through the class rather than the detail screen, so it is shared
        // state. Waiting for it means taps land only after the start-up sync has run.
        waitFor { DeviceDetailFoodScaleBaseActivity.isZhiLingFinish.takeIf { it } }
        return detail
    }

    @Test
    fun aMemberIsAddedToTheScaleAndDeleted() {
        bound.bind()
        bound.scale.mode = 1
        // The nanoTime suffix keeps Ben's uid distinct from any user saved earlier in the shared
        // repository.
        val ben = UserInfo().apply {
            uid = "ben" + System.nanoTime(); accountId = bound.accountId; userName = "Ben"; sex = 1; height = 180f
            birthdayTime = 641520000000L; createTime = "2024-01-02 10:00:00"
        }
        // Ben is saved locally so that the pick screen can list him as a user of the account.
        UserInfoRepository.instance.saveUserInfo(ben)
        tap(openDetail().mDeviceMemberSettingBar!!)
        val members = open(KorreDeviceUserManagerActivity::class.java)
        val list = members.findViewById<RecyclerView>(R.id.mTorreUserManagerRV)
        // Ben into the first free slot: its add button, Ben picked on the user screen; the list reloads with him
        val add = row(list, 0).findViewById<View>(R.id.mAddBorreUserToDeviceBtn)
        // Row 0 should be a free slot, because this test puts no users on the scale before opening
        // the screen.
        assertTrue(add.isEnabled)
        tap(add)
        // Robolectric does not launch the started activity, so the picker is built and set up here
        // from the captured intent.
        val pickIntent = started(KorreSelectUserBindActivity::class.java)
        val pick = Robolectric.buildActivity(KorreSelectUserBindActivity::class.java, pickIntent).setup().get()
        val users = pick.findViewById<RecyclerView>(R.id.mUserListRV)
        // Ben's row is found by its name text, not by its position, so other users in the list do
        // not change which row is tapped.
        tap(row(users, (0 until users.adapter!!.itemCount).first { row(users, it).findViewById<TextView>(R.id.mUserNameTV).text == "Ben" }))
        tap(pick.findViewById(R.id.mBtnConfirm))
        // The picker's result code and intent are handed back to the member screen by hand.
        // Without this, the screen would never learn that Ben was picked.
        shadowOf(members).receiveResult(pickIntent, shadowOf(pick).resultCode, shadowOf(pick).resultIntent)
        // Row 0 showing Ben's name confirms that the list reloaded after the scale and server were
        // updated.
        waitFor { (list.adapter as KorreDeviceMemberManagerAdapter).getItem(0).userName.takeIf { it == "Ben" } }
        // Ben is on the scale under the owner's account, with memberID set to his uid and userID
        // set to the account id.
        assertEquals(listOf(ben.uid to bound.accountId), bound.scale.users.map { it.memberID to it.userID })
        assertEquals(listOf(ben.uid), bound.server.store.members[bound.scale.mac]!!.map { it.get("uid").asString })
        tap(row(list, 0).findViewById(R.id.mBorreDeleteUserRelationBtn))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.mCommonDialogConfirmACB))
        waitFor { bound.scale.users.isEmpty().takeIf { it } }
        // The double bang requires the server's member list to still exist after the delete, with
        // zero entries.
        assertEquals(0, bound.server.store.members[bound.scale.mac]!!.size)
    }

    @Test
    fun anotherAccountIsDeletedFromTheScale() {
        bound.bind()
        bound.scale.mode = 1
        // This second account exists only in the stub store.
        val friend = Store.Account().apply { accountId = "friend-1"; email = "friend@example.com" }
        bound.server.store.accounts[friend.accountId] = friend
        // The deepCopy gives the friend a separate binding object, so changing one account's
        // binding cannot alter the other's.
        bound.server.store.bindings[friend.accountId] = linkedMapOf(bound.scale.mac to bound.serverBinding().deepCopy())
        bound.server.store.members[bound.scale.mac] = mutableListOf(JsonObject().apply {
            addProperty("uid", "f1"); addProperty("accountId", friend.accountId); addProperty("indexNum", 2)
        })
        // The friend's member is put on both the server and the scale, so the delete has something
        // to remove from each side.
        bound.scale.users.add(PPUserModel.Builder().setUserID(friend.accountId).setMemberId("f1").build())
        ToastUtils.init(RuntimeEnvironment.getApplication(), ToastConfig())
        tap(openDetail().mDeviceUserSettingBar!!)
        val accounts = open(DeviceKorreAccountManagerActivity::class.java)
        val list = accounts.findViewById<RecyclerView>(R.id.mDeviceAccountRecyclerView)
        // Items in the list may not exist yet, so a missing adapter counts as zero rows. The wait
        // lasts until a row shows the friend's email.
        val pos = waitFor { (0 until (list.adapter?.itemCount ?: 0)).firstOrNull { row(list, it).findViewById<TextView>(R.id.mAccountNameTV).text == friend.email } }
        val delete = row(list, pos).findViewById<View>(R.id.mBorreOtherUserDeleteBtn)

        // the scale went out of range: refused, nothing deleted
        BleClient.instance().setState(bound.scale.mac, BleClient.STATUS_DISCONNECTED)
        // While the link reads as disconnected, confirming the delete ends in the "not connected"
        // toast checked below.
        tap(delete)
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.mCommonDialogConfirmACB))
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == AppPreferences.translate("SHE_BEI_WEI_LIAN") } }
        // The refusal leaves f1 on the scale.
        assertEquals(listOf("f1"), bound.scale.users.map { it.memberID })

        // The same delete button is reused once the link is marked connected again.
        BleClient.instance().setState(bound.scale.mac, BleClient.STATUS_CONNECTED)
        tap(delete)
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.mCommonDialogConfirmACB))
        waitFor { bound.scale.users.isEmpty().takeIf { it } }
        // After the delete, both the scale's users and the server's members for this MAC are
        // empty.
        assertEquals(0, bound.server.store.members[bound.scale.mac]!!.size)
    }
}
