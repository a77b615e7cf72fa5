package com.dornenex.device.ui.bind

import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.started
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.ui.manager.DeviceChangeNickNameActivity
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
 * Binding a Borre scale as a new user does: the bind scan finds it, the connect screen reads its
 * bind mode (as from the factory), puts the account's users on it, reads its versions and binds it
 * on the server; the scale then holds the bound mode and the user.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BorreBindTest {

    private val config = BoundScale.borreConfig()
    private val scale = StandInScale("BorreScale", "CF:E7:11:22:33:45", config)
    private val server = StubServer.start(0)

    @After
    fun tearDown() {
        BoundScale.stopStandIns(scale, server)
    }

    @Test
    fun aFactoryBorreScaleIsBound() {
        val accountId = BoundScale.signIn(server)
        BoundScale.startStandIn(config, scale)
        BoundScale.online()
        scale.firmwareVersion = "3.1.4"

        BoundScale.bindFromTypeScreen(R.id.mBodyFatDeviceSettingBar)

        val bound = waitFor { server.store.bindings[accountId]?.get(scale.mac) }
        assertEquals(201, bound.get("deviceSettingId").asInt)
        started(DeviceChangeNickNameActivity::class.java)
        assertEquals(1, scale.mode)
    }
}
