package com.dornenex.device.ui.manager.detail

import android.app.Application
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.idleFor
import com.dornenex.device.BoundScale.Companion.open
import com.dornenex.device.BoundScale.Companion.row
import com.dornenex.device.BoundScale.Companion.started
import com.dornenex.device.BoundScale.Companion.tap
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.adapter.BorreDeviceMemberManagerAdapter
import com.dornenex.device.adapter.TorreSelectUserBindAdapter
import com.dornenex.device.ui.common.BorreDeviceUserManagerActivity
import com.dornenex.device.ui.common.BorreSelectUserBindActivity
import com.dornenex.device.ui.manager.DeviceDetailBaseActivity
import com.dornenex.xin.db.bean.UserInfo
import com.dornenex.xin.device.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import unnamed.BleClient
import unnamed.UserInfoRepository

/**
 * Members of a bound Borre scale, from its detail screen: an app user picked for an empty slot on
 * the member screen is written to the scale and then to the server, and the list shows the
 * member; with the scale out of range the scale refuses and the server is not told.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BorreAddMemberTest {

    private val bound = BoundScale(BoundScale.borreConfig(), "CF:E7:55:66:77:08")

    @After
    fun tearDown() = bound.release()

    @Test
    fun aPickedUserIsAddedToTheScale() {
        bound.bind()
        val bob = member("Bob")
        val carl = member("Carl")
        bound.asTheBindLeftIt()
        bound.openConnectedDetail(DeviceBorreDetailActivity::class.java)
        // the scale has no members yet: the detail screen offers the member screen
        val offer = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && DeviceDetailBaseActivity.isZhiLingFinish } }
        tap(offer.findViewById(R.id.mCommonDialogConfirmACB))
        val members = open(BorreDeviceUserManagerActivity::class.java)
        val list = members.findViewById<RecyclerView>(R.id.mTorreUserManagerRV)

        pick(members, list, bob)
        val held = waitFor { bound.scale.users.firstOrNull { it.memberID == bob.uid } }
        assertEquals(bound.accountId, held.userID)
        waitFor { bound.server.store.members[bound.scale.mac]?.firstOrNull { it.get("uid").asString == bob.uid } }
        val adapter = list.adapter as BorreDeviceMemberManagerAdapter
        waitFor { (0 until adapter.itemCount).firstOrNull { adapter.getItem(it).uid == bob.uid } }

        // the scale goes out of range: it refuses the next member, the server is not told
        BleClient.instance().removeScale(bound.scale)
        pick(members, list, carl)
        idleFor(2000)
        assertFalse(bound.scale.users.any { it.memberID == carl.uid })
        assertFalse(bound.server.store.members[bound.scale.mac]!!.any { it.get("uid").asString == carl.uid })
    }

    private fun member(name: String) = UserInfo().apply {
        uid = "u$name${System.nanoTime()}"
        accountId = bound.accountId
        userName = name
        sex = 1
        height = 180f
        birthdayTime = 641520000000L
        userType = 0
        isMain = 0
        createTime = "2024-01-01 10:00:00"
        UserInfoRepository.instance.saveUserInfo(this)
    }

    /** "Add" on the first empty slot of the member screen, [user] picked on the app-user screen it opens. */
    private fun pick(members: BorreDeviceUserManagerActivity, list: RecyclerView, user: UserInfo) {
        val adapter = list.adapter as BorreDeviceMemberManagerAdapter
        val empty = waitFor { (0 until adapter.itemCount).firstOrNull { adapter.getItem(it).uid.isEmpty() } }
        tap(row(list, empty).findViewById(R.id.mAddBorreUserToDeviceBtn))
        val intent = started(BorreSelectUserBindActivity::class.java)
        val picker = Robolectric.buildActivity(BorreSelectUserBindActivity::class.java, intent).setup().get()
        val users = picker.findViewById<RecyclerView>(R.id.mUserListRV)
        val at = (0 until users.adapter!!.itemCount).first { (users.adapter as TorreSelectUserBindAdapter).getItem(it).uid == user.uid }
        tap(row(users, at).findViewById(R.id.mRootLayout))
        tap(picker.findViewById(R.id.mBtnConfirm))
        shadowOf(members).receiveResult(intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }
}
