package com.dornenex.oem.ui.guestmode

import android.widget.TextView
import com.dornenex.oem.ui.SignedInHome
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.vo.DeviceConfigVo
import com.dornenex.xin.app.StartFlow
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.BleClient
import unnamed.DeviceManager
import unnamed.StandInScale

/**
 * A visitor is weighed on the signed-in user's phone: home tab → guest mode → the guest's
 * profile → the scale found by the guest scan is connected → the measuring screen shows the
 * guest's weight and closes once the reading locks.
 */
@RunWith(RobolectricTestRunner::class)
class GuestMeasureTest {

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
    private val scale = StandInScale("ConnectFat", "CF:E6:55:66:77:09", config)

    @After
    fun tearDown() {
        DeviceManager.stopScan()
        BleClient.instance().removeScale(scale)
    }

    @Test
    fun guestIsWeighed() {
        val manager = GuestFlow.scanConnects(config, scale)
        val measure = SignedInHome.next(MeasureBodyFatGuestModeActivity::class.java)
        scale.weightKg = 58.6
        scale.impedance = 0
        scale.notifyMeasurement()
        StartFlow.idle(200)
        // the live weight as the scale reports it (in its own unit, kg)
        assertTrue(StartFlow.view<TextView>(measure, "mBodyWeightValueACTV").text.startsWith("58.6"))
        scale.locked = true
        scale.notifyMeasurement()
        StartFlow.waitFor(5000) { measure.isFinishing.takeIf { it } }
        assertTrue(measure.isFinishing)
        assertTrue(manager.isFinishing)
    }
}
