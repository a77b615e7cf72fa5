package com.dornenex.device.ui.bind

import com.dornenex.device.BoundScale
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import com.dornenex.device.ui.manager.DeviceChangeNickNameActivity
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.vo.DeviceConfigVo
import com.dornenex.xin.device.R
import org.junit.After
import org.junit.Assert.assertEquals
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
import java.util.concurrent.TimeUnit

/**
 * Binding a new scale: from the bind type screen the bind scan finds the stand-in scale and opens
 * it on the connect screen, whose presenter binds it to the signed-in account on the server; then
 * the nickname screen opens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceBindTest {

    private val mac = "CF:E6:55:66:77:01"
    private val config = DeviceConfigVo().apply {
        id = 102
        code = "CF"
        deviceName = "ConnectFat"
        deviceType = PPScaleDefine.PPDeviceType.PPDeviceTypeCF.ordinal
        deviceProtocolType = PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeV3.type
        deviceConnectType = PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeDirect.type
        deviceCalcuteType = PPScaleDefine.PPDeviceCalcuteType.PPDeviceCalcuteTypeAlternate.type
        advLength = 21
        macAddressStart = 7
    }
    private val scale = StandInScale("ConnectFat", mac, config)
    private val server = StubServer.start(0)

    @After
    fun tearDown() {
        DeviceManager.stopScan()
        BleClient.instance().removeScale(scale)
        BleClient.instance().release()
        server.stop()
    }

    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS)

    private fun <T> waitFor(get: () -> T?): T {
        val end = System.currentTimeMillis() + 15000
        while (System.currentTimeMillis() < end) {
            get()?.let { return it }
            idleFor(50)
            Thread.sleep(10)
        }
        throw AssertionError("no answer")
    }

    /** Waits until the app starts the screen [className] (other screens started meanwhile are passed over). */
    private fun started(className: String): Intent = waitFor {
        generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
            .firstOrNull { it.component?.className == className }
    }

    @Test
    fun aScaleFoundByTheBindScanIsBoundOnTheServer() {
        val accountId = BoundScale.signIn(server)
        val app = RuntimeEnvironment.getApplication()
        DeviceConfigRepository2.setDeviceConfigs(mutableListOf(config))
        BleClient.instance().addScale(scale)
        DeviceManager.initSdk(app, true)

        // "add a body-fat scale" on the bind type screen opens the bind scan
        val typeGuide = Robolectric.buildActivity(BindDeviceTypeGuideActivity::class.java).setup().get()
        typeGuide.findViewById<View>(R.id.mBodyFatDeviceSettingBar).performClick()
        val bindIntent = started(DeviceBindActivity::class.java.name)
        Robolectric.buildActivity(DeviceBindActivity::class.java, bindIntent).setup()
        // the one scale found is opened on the connect screen
        val connectIntent = started(DeviceBindingConnectActivity::class.java.name)
        assertEquals(mac, DeviceBindingConnectActivity.deviceInfo?.deviceMac)

        Robolectric.buildActivity(DeviceBindingConnectActivity::class.java, connectIntent).setup()
        val bound = waitFor { server.store.bindings[accountId]?.get(mac) }
        assertEquals(102, bound.get("deviceSettingId").asInt)
        // after the binding the nickname screen opens
        started(DeviceChangeNickNameActivity::class.java.name)
    }
}
