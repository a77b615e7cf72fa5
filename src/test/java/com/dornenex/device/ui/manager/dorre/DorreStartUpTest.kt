package com.dornenex.device.ui.manager.dorre

import android.app.Application
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.open
import com.dornenex.device.BoundScale.Companion.row
import com.dornenex.device.BoundScale.Companion.started
import com.dornenex.device.BoundScale.Companion.tap
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.ui.manager.adapter.DorreDeviceUserManagerAdapter
import com.dornenex.device.ui.manager.adapter.DorreSelectUserBindAdapter
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.xin.db.bean.UserInfo
import com.dornenex.xin.device.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import unnamed.UserInfoRepository

/**
 * A Dorre scale bound through the app's screens (the bind ends on its user manager), then its detail screen opened as
 * the device list opens it: the detail screen confirms the current user, which the scale takes, and its start-up
 * sync comes to its end with the user entry enabled. On the user manager a member of the account is put on a free
 * slot of the scale, then taken off it again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DorreStartUpTest {

    private val bound = BoundScale(BoundScale.dorreConfig(), "CF:E9:55:66:77:22")

    @After
    fun tearDown() = bound.release()

    @Test
    fun theStartUpAfterABindEndsWithTheUserOnTheScaleAndAMemberIsAddedAndDeleted() {
        val detail = bound.openDorreDetailAfterABind()
        assertEquals(listOf(bound.user.uid), bound.scale.users.map { it.memberID })

        val bob = UserInfo().apply {
            uid = "uBob${System.nanoTime()}"; accountId = bound.accountId; userName = "Bob"; sex = 1; height = 180f
            birthdayTime = 641520000000L; userType = 0; isMain = 0; createTime = "2024-01-01 10:00:00"
            UserInfoRepository.instance.saveUserInfo(this)
        }
        val manager = openUserManager(detail)
        val list = manager.findViewById<RecyclerView>(R.id.mUserManagerRV)
        val free = slot(list) { it.type == DorreSelectUserBindAdapterItemType.NotAssociatedEmpty.ordinal }
        val associate = row(list, free).findViewById<View>(R.id.mAssociateBtn)
        assertTrue(associate.isEnabled)
        tap(associate)
        val intent = started(DorreSelectUserBindActivity::class.java)
        val picker = Robolectric.buildActivity(DorreSelectUserBindActivity::class.java, intent).setup().get()
        val users = picker.findViewById<RecyclerView>(R.id.mUserListRV)
        val at = (0 until users.adapter!!.itemCount).first { (users.adapter as DorreSelectUserBindAdapter).getItem(it).uid == bob.uid }
        tap(row(users, at).findViewById(R.id.mRootLayout))
        tap(picker.findViewById(R.id.mBtnConfirm))
        shadowOf(manager).receiveResult(intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        waitFor { bound.scale.users.firstOrNull { it.memberID == bob.uid } }

        val again = openUserManager(detail).findViewById<RecyclerView>(R.id.mUserManagerRV)
        tap(row(again, slot(again) { it.uid == bob.uid }).findViewById(R.id.mCancelUserRelationBtn))
        tap(waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }.findViewById(R.id.mCommonDialogConfirmACB))
        waitFor { bound.scale.users.none { it.memberID == bob.uid }.takeIf { it } }
        assertEquals(listOf(bound.user.uid), bound.scale.users.map { it.memberID })
    }

    /** A Dorre scale with Wi-Fi, on its owner's network: after a bind its detail screen reads the scale's network and ends its start-up. */
    @Test
    fun aWifiScaleOnANetworkEndsItsStartUpAfterABind() {
        bound.config.deviceFuncType = PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeWifi.getType()
        bound.scale.joinedSsid = "Home"
        val detail = bound.openDorreDetailAfterABind()
        assertNull(detail.wifiDialog)
    }

    private fun openUserManager(detail: DeviceDorreDetailActivity): DorreDeviceUserManagerActivity {
        tap(detail.findViewById(R.id.mDorreDeviceUserSettingBar))
        return open(DorreDeviceUserManagerActivity::class.java)
    }

    /** The position of the first row of the user manager's [list] that [match]es, once the scale's users are shown. */
    private fun slot(list: RecyclerView, match: (DorreDeviceUserManagerAdapterData) -> Boolean): Int {
        val adapter = list.adapter as DorreDeviceUserManagerAdapter
        return waitFor { (0 until adapter.itemCount).firstOrNull { match(adapter.getItem(it)) } }
    }
}
