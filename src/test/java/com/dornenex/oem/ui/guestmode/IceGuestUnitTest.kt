package com.dornenex.oem.ui.guestmode

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.view.View
import android.widget.CheckBox
import com.dornenex.device.BoundScale
import com.dornenex.oem.ui.SignedInHome
import com.dornenex.xin.app.StartFlow
import org.junit.After
import org.junit.Assert.assertEquals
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
        val home = SignedInHome.open()
        AppPreferences.setWeightUnit("lb")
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
        StartFlow.click(SignedInHome.next(GuestModeManagerUserActivity::class.java), "mSaveGuestUserInfoSB")
        SignedInHome.next(DeviceBindGuestModeActivity::class.java)
        SignedInHome.next(DeviceManagerGuestActivity::class.java)
        assertEquals(1, StartFlow.waitFor(10000) { scale.unitCode.takeIf { it == 1 } })
    }
}
