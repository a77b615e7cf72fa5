package com.dornenex.oem.ui.guestmode

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.dornenex.device.BoundScale
import com.dornenex.oem.ui.SignedInHome
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.vo.DeviceConfigVo
import com.dornenex.xin.app.StartFlow
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.AppPreferences
import unnamed.BleClient
import unnamed.DeviceConfigRepository2
import unnamed.DeviceManager
import unnamed.StandInScale

/**
 * J17: a visitor is weighed on the signed-in user's phone: home tab → guest mode → the guest's
 * profile → the scale found by the guest scan is connected → the measuring screen shows the
 * guest's weight and closes once the reading locks. On an Ice (V4) scale, from a phone that weighs in
 * pounds, the connected scale takes the app's unit.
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

    private val iceConfig = BoundScale.iceConfig()
    private val ice = StandInScale("IceWifi", "CF:E6:00:00:00:60", iceConfig)

    @After
    fun tearDown() {
        DeviceManager.stopScan()
        BleClient.instance().removeScale(scale)
        BleClient.instance().removeScale(ice)
    }

    /** From the signed-in home (weighing in [unit] where given): guest mode, the guest's profile, and the guest scan that connects [scale]. */
    private fun guestScanConnects(config: DeviceConfigVo, scale: StandInScale, unit: String? = null): DeviceManagerGuestActivity {
        val home = SignedInHome.open()
        unit?.let { AppPreferences.setWeightUnit(it) }
        DeviceConfigRepository2.setDeviceConfigs(mutableListOf(config))
        BleClient.instance().addScale(scale)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE
        )
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)

        val body = home.mHealthFragment!!.mHealthBodyDataFragment!!.requireView()
        body.findViewById<View>(home.resources.getIdentifier("mYouKeLL", "id", home.packageName)).performClick()
        val describe = SignedInHome.next(GuestModeDescribeActivity::class.java)
        StartFlow.view<CheckBox>(describe, "mIsAgreeUserLicenseCBGuestMode").isChecked = true
        StartFlow.click(describe, "mEnterGuestModeSB")
        val profile = SignedInHome.next(GuestModeManagerUserActivity::class.java)
        StartFlow.click(profile, "mSaveGuestUserInfoSB")
        SignedInHome.next(DeviceBindGuestModeActivity::class.java)
        return SignedInHome.next(DeviceManagerGuestActivity::class.java)
    }

    @Test
    fun iceScaleTakesTheAppUnit() {
        guestScanConnects(iceConfig, ice, "lb")
        assertEquals(1, StartFlow.waitFor(10000) { ice.unitCode.takeIf { it == 1 } })
    }

    @Test
    fun guestIsWeighed() {
        val manager = guestScanConnects(config, scale)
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
