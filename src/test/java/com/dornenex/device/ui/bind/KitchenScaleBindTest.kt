package com.dornenex.device.ui.bind

import android.app.Application
import android.view.View
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.started
import com.dornenex.device.ui.manager.DeviceChangeNickNameActivity
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.vo.DeviceConfigVo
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
import stubserver.StubServer
import unnamed.BleClient
import unnamed.DeviceConfigRepository2
import unnamed.DeviceManager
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
        DeviceManager.stopScan()
        BleClient.instance().removeScale(scale)
        BleClient.instance().release()
        server.stop()
    }

    private fun bind(config: DeviceConfigVo, mac: String): JsonObject {
        val accountId = BoundScale.signIn(server)
        scale = StandInScale(config.deviceName!!, mac, config).apply { kitchen = true; firmwareVersion = "2.3.4" }
        DeviceConfigRepository2.setDeviceConfigs(mutableListOf(config))
        BleClient.instance().addScale(scale)
        DeviceManager.initSdk(RuntimeEnvironment.getApplication(), true)

        val typeGuide = Robolectric.buildActivity(BindDeviceTypeGuideActivity::class.java).setup().get()
        typeGuide.findViewById<View>(R.id.mFoodDeviceSettingBar).performClick()
        Robolectric.buildActivity(DeviceBindActivity::class.java, started(DeviceBindActivity::class.java)).setup()
        Robolectric.buildActivity(DeviceBindingConnectActivity::class.java, started(DeviceBindingConnectActivity::class.java)).setup()
        // the screen's 20 s countdown runs on the looper clock: it advances slower than the server's real time here
        val bound = await { server.store.bindings[accountId]?.get(mac) }
        await {
            generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
                .firstOrNull { it.component?.className == DeviceChangeNickNameActivity::class.java.name }
        }
        return bound
    }

    private fun <T> await(get: () -> T?): T {
        repeat(6000) {
            get()?.let { return it }
            BoundScale.idleFor(5)
            Thread.sleep(10)
        }
        throw AssertionError("no answer")
    }

    @Test
    fun anEmptyLorreScaleIsBoundAndTakesTheDefaultFoods() {
        server.store.foodBank.add(JsonObject().apply {
            addProperty("foodId", "apple01")
            addProperty("foodName", "Apple")
            addProperty("imageIndex", 3)
            addProperty("servingWeightGrams", 100.0)
        })
        val bound = bind(DeviceConfigVo().apply {
            id = 301
            code = "LF"
            deviceName = "LorreFood"
            deviceType = PPScaleDefine.PPDeviceType.PPDeviceTypeNutritional.ordinal
            deviceProtocolType = PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeLorre.type
            deviceConnectType = PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeDirect.type
        }, "CF:E8:55:66:77:31")
        assertEquals("2.3.4", bound.get("firmwareRevision").asString)
        assertTrue(scale.clockMillis > 0)
        assertEquals(listOf("apple01" to 3), scale.foods.map { it.remoteId to it.imageIndex })
    }

    @Test
    fun aMorreScaleIsBoundWithItsVersionsAndClock() {
        val bound = bind(DeviceConfigVo().apply {
            id = 403
            code = "MC"
            deviceName = "MorreCoffee"
            deviceType = PPScaleDefine.PPDeviceType.PPDeviceTypeCoffee.ordinal
            deviceProtocolType = PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeMorre.type
            deviceConnectType = PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeDirect.type
        }, "CF:E9:00:00:00:43")
        assertEquals("2.3.4", bound.get("firmwareRevision").asString)
        assertTrue(scale.clockMillis > 0)
    }
}
