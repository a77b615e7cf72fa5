package com.dornenex.device.ui.manager.detail

import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.mvpbase.api.AddMemberDeviceVo
import com.dornenex.mvpbase.api.MemberVo
import com.dornenex.network.net.NetDataObserverImpl
import com.dornenex.ppbase.vo.PPUserModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.getDeviceApi

/**
 * The member check of a connected Borre scale at start-up: of the users the scale holds, the one
 * that is no member of the scale on the server is deleted from the scale; the member stays.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BorreMemberSyncTest {

    private val bound = BoundScale(BoundScale.borreConfig(), "CF:E7:55:66:77:06")

    @After
    fun tearDown() = bound.release()

    @Test
    fun aUserWhoIsNoMemberIsDeletedFromTheScale() {
        bound.bind()
        bound.scale.mode = 1
        val u = bound.user
        var added: Any? = null
        getDeviceApi().addMemberList(AddMemberDeviceVo(bound.scale.mac, listOf(MemberVo(bound.accountId, 30, 168, 1, 0, u.uid, "0", userName = "Ann"))))
            .subscribe(object : NetDataObserverImpl<Any>() {
                override fun onResponse(t: Any?, code: Int) {
                    added = true
                }
            })
        waitFor { added }
        bound.scale.users += PPUserModel.Builder().setUserID(bound.accountId).setMemberId(u.uid).build()
        bound.scale.users += PPUserModel.Builder().setUserID("gone-account").setMemberId("gone-member").build()
        val detail = bound.openConnectedDetail(DeviceBorreDetailActivity::class.java)

        waitFor { (bound.scale.users.size == 1).takeIf { it } }
        assertEquals(u.uid, bound.scale.users[0].memberID)
    }
}
