package com.dornenex.device.ui.bind

import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.BoundScale.Companion.open
import com.dornenex.device.ui.manager.dorre.DorreDeviceUserManagerActivity
import com.dornenex.ppbase.vo.PPUserModel
import com.dornenex.xin.device.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.StubServer
import unnamed.StandInScale

/**
 * Binding a Dorre scale as a new user does: the bind scan finds it, the connect screen sets its
 * clock, finds no account on the server for it and clears the users the scale held; the scale's
 * user manager opens and binds it on the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DorreBindTest {

    private val config = BoundScale.dorreConfig()
    private val scale = StandInScale("DorreScale", "CF:E9:11:22:33:46", config)
    private val server = StubServer.start(0)

    @After
    fun tearDown() {
        BoundScale.stopStandIns(scale, server)
    }

    @Test
    fun aDorreScaleIsBoundAndItsUserManagerOpens() {
        val accountId = BoundScale.signIn(server)
        BoundScale.startStandIn(config, scale)
        BoundScale.online()
        scale.users.add(PPUserModel.Builder().setUserID("another-account").setMemberId("m-9").build())

        BoundScale.bindFromTypeScreen(R.id.mBodyFatDeviceSettingBar)

        open(DorreDeviceUserManagerActivity::class.java)
        val bound = waitFor { server.store.bindings[accountId]?.get(scale.mac) }
        assertEquals(401, bound.get("deviceSettingId").asInt)
        assertEquals(emptyList<Any>(), scale.users)
    }
}
