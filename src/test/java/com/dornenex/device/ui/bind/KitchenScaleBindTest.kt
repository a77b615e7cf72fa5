package com.dornenex.device.ui.bind

import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.started
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.ui.manager.DeviceChangeNickNameActivity
import com.dornenex.ppbase.vo.DeviceConfigVo
import com.dornenex.xin.device.R
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.StubServer
import unnamed.StandInScale

/**
 * Binding a kitchen scale from "add a food scale", as DeviceBindTest binds a body scale: the connect screen reads the
 * scale's versions and binds it on the server, sets its clock, and an empty Lorre scale gets the server's default
 * foods written to it before the nickname screen opens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KitchenScaleBindTest {

    private val server = StubServer.start(0)
    private lateinit var scale: StandInScale

    @After
    fun tearDown() {
        BoundScale.stopStandIns(scale, server)
    }

    private fun bind(config: DeviceConfigVo, mac: String): JsonObject {
        val accountId = BoundScale.signIn(server)
        scale = StandInScale(config.deviceName!!, mac, config).apply { kitchen = true; firmwareVersion = "2.3.4" }
        BoundScale.startStandIn(config, scale)

        BoundScale.bindFromTypeScreen(R.id.mFoodDeviceSettingBar)
        // the screen's 20 s countdown runs on the looper clock: it advances slower than the server's real time here
        val bound = waitFor(90000, 5) { server.store.bindings[accountId]?.get(mac) }
        started(DeviceChangeNickNameActivity::class.java, 5)
        return bound
    }

    @Test
    fun anEmptyLorreScaleIsBoundAndTakesTheDefaultFoods() {
        server.store.foodBank.add(JsonObject().apply {
            addProperty("foodId", "apple01")
            addProperty("foodName", "Apple")
            addProperty("imageIndex", 3)
            addProperty("servingWeightGrams", 100.0)
        })
        val bound = bind(BoundScale.lorreConfig(), "CF:E8:55:66:77:31")
        assertEquals("2.3.4", bound.get("firmwareRevision").asString)
        assertTrue(scale.clockMillis > 0)
        assertEquals(listOf("apple01" to 3), scale.foods.map { it.remoteId to it.imageIndex })
    }

    @Test
    fun aMorreScaleIsBoundWithItsVersionsAndClock() {
        val bound = bind(BoundScale.morreConfig(), "CF:E9:00:00:00:43")
        assertEquals("2.3.4", bound.get("firmwareRevision").asString)
        assertTrue(scale.clockMillis > 0)
    }
}
