package com.dornenex.device.ui.bind

import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.started
import com.dornenex.device.ui.manager.DeviceChangeNickNameActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Binding a Borre scale as a new user does: the bind scan finds it, the connect screen reads its
 * bind mode (as from the factory), puts the account's users on it, reads its versions and binds it
 * on the server; the scale then holds the bound mode and the user.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BorreBindTest {

    private val bound = BoundScale(BoundScale.borreConfig(), "CF:E7:11:22:33:45")

    @After
    fun tearDown() = bound.release()

    @Test
    fun aFactoryBorreScaleIsBound() {
        bound.scale.firmwareVersion = "3.1.4"
        bound.bindAsANewUser()

        assertEquals(201, bound.serverBinding().get("deviceSettingId").asInt)
        started(DeviceChangeNickNameActivity::class.java)
        assertEquals(1, bound.scale.mode)
    }
}
