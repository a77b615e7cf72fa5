package com.dornenex.device.ui.common

import android.app.Application
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.open
import com.dornenex.device.BoundScale.Companion.started
import com.dornenex.device.BoundScale.Companion.tap
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.ui.manager.DeviceDetailLauncher
import com.dornenex.device.ui.manager.detail.DeviceNormalDetailActivity
import com.dornenex.toolsutils.vo.CommonMessageEvent
import com.dornenex.xin.device.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.Store

/**
 * Sharing a bound scale: from the detail screen's share bar the share screen opens, its invite
 * screen refuses an address that has no account, shares the device with another account by e-mail,
 * and the share list then shows it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceShareTest {

    private val bound = BoundScale(BoundScale.coconutConfig(), "CF:E6:55:66:77:12")

    @After
    fun tearDown() = bound.release()

    @Test
    fun aDeviceInvitedByEmailIsSharedWithThatAccount() {
        bound.bind()
        val friend = Store.Account()
        friend.accountId = "friend-1"
        friend.email = "friend@example.com"
        bound.server.store.accounts[friend.accountId] = friend

        DeviceDetailLauncher.startDetailActivity(RuntimeEnvironment.getApplication(), bound.scale.mac)
        val detail = open(DeviceNormalDetailActivity::class.java)
        tap(detail.findViewById(R.id.mShareDeviceSettingBar))
        val share = open(DeviceShareActivity::class.java)
        tap(share.findViewById(R.id.mAddShareUserMemberSB))

        val inviteIntent = started(InviteUserUseDeviceActivity::class.java)
        val invite = Robolectric.buildActivity(InviteUserUseDeviceActivity::class.java, inviteIntent).setup().get()
        // an address with no account is refused: the server's message is shown, nobody is bound, the screen stays
        invite.findViewById<TextView>(R.id.mRegisterEnterEmailSET).text = "nobody@example.com"
        tap(invite.findViewById(R.id.mInviteCommitShapeButton))
        waitFor { CommonMessageEvent.msg?.takeIf { it == "user does not exist" } }
        assertEquals(listOf(bound.accountId), bound.server.store.bindings.keys.toList())
        assertFalse(invite.isFinishing)

        invite.findViewById<TextView>(R.id.mRegisterEnterEmailSET).text = "friend@example.com"
        tap(invite.findViewById(R.id.mInviteCommitShapeButton))
        waitFor { invite.isFinishing.takeIf { it } }
        assertEquals(bound.device.deviceId, bound.server.store.bindings["friend-1"]!![bound.scale.mac]!!.get("deviceId").asInt)

        // the invite screen's result reloads the share list
        val shadowInvite = shadowOf(invite)
        shadowOf(share).receiveResult(inviteIntent, shadowInvite.resultCode, shadowInvite.resultIntent)
        val list = share.findViewById<RecyclerView>(R.id.mDeviceShareRV)
        waitFor { list.adapter?.itemCount?.takeIf { it > 0 } }
        assertEquals(1, list.adapter!!.itemCount)
    }
}
