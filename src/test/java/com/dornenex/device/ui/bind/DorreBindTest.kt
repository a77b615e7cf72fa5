package com.dornenex.device.ui.bind

import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.open
import com.dornenex.device.ui.manager.dorre.DorreDeviceUserManagerActivity
import com.dornenex.ppbase.vo.PPUserModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Binding a Dorre scale as a new user does: the bind scan finds it, the connect screen sets its
 * clock, finds no account on the server for it and clears the users the scale held; the scale's
 * user manager opens and binds it on the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DorreBindTest {

    private val bound = BoundScale(BoundScale.dorreConfig(), "CF:E9:11:22:33:46")

    @After
    fun tearDown() = bound.release()

    @Test
    fun aDorreScaleIsBoundAndItsUserManagerOpens() {
        bound.scale.users.add(PPUserModel.Builder().setUserID("another-account").setMemberId("m-9").build())
        bound.bindAsANewUser()

        open(DorreDeviceUserManagerActivity::class.java)
        assertEquals(401, bound.serverBinding().get("deviceSettingId").asInt)
        assertEquals(emptyList<Any>(), bound.scale.users)
    }
}
