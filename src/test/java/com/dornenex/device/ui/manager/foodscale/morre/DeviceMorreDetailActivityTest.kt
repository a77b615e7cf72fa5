package com.dornenex.device.ui.manager.foodscale.morre

import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.open
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.ui.manager.DeviceDetailLauncher
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.vo.DeviceConfigVo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * J27 on a Morre coffee scale: the coffee detail screen, opened as the device list opens it, finds
 * and connects the bound scale and shows it connected; its history entry opens the brew history of
 * that scale. (The scale's coffee-state frame is not in the tree, so no brew reaches the screen.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceMorreDetailActivityTest {

    private val bound = BoundScale(DeviceConfigVo().apply {
        id = 403
        code = "MC"
        deviceName = "MorreCoffee"
        deviceType = PPScaleDefine.PPDeviceType.PPDeviceTypeCoffee.ordinal
        deviceProtocolType = PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeMorre.type
        deviceConnectType = PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeDirect.type
    }, "CF:E9:00:00:00:33").apply { scale.kitchen = true }

    @After
    fun tearDown() = bound.release()

    @Test
    fun theScaleIsConnectedAndItsHistoryOpens() {
        bound.bind()
        DeviceDetailLauncher.startDetailActivity(RuntimeEnvironment.getApplication(), bound.scale.mac)
        val detail = open(DeviceMorreDetailActivity::class.java)
        waitFor(5000) { detail.mCoffeeFoodScaleConnectStatusSTV?.isSelected?.takeIf { it } }

        detail.mCheckHistoryTV!!.performClick()
        open(CoffeeHistoryActivity::class.java)
        assertEquals(bound.scale.mac, CoffeeHistoryActivity.address)
    }
}
