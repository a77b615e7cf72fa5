package com.dornenex.oem.ui.guestmode

import com.dornenex.device.BoundScale
import com.dornenex.xin.app.StartFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.BleClient
import unnamed.DeviceManager
import unnamed.StandInScale

/**
 * A visitor weighed on an Ice (V4) scale from the signed-in user's phone, whose app weighs in pounds: once the guest
 * scan has connected the scale, the scale holds the app's unit.
 */
@RunWith(RobolectricTestRunner::class)
class IceGuestUnitTest {

    private val config = BoundScale.iceConfig()
    private val scale = StandInScale("IceWifi", "CF:E6:00:00:00:60", config)

    @After
    fun tearDown() {
        DeviceManager.stopScan()
        BleClient.instance().removeScale(scale)
    }

    @Test
    fun theScaleTakesTheAppUnit() {
        GuestFlow.scanConnects(config, scale, "lb")
        assertEquals(1, StartFlow.waitFor(10000) { scale.unitCode.takeIf { it == 1 } })
    }
}
