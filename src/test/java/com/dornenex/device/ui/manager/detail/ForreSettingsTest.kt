package com.dornenex.device.ui.manager.detail

import android.app.Application
import android.view.View
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.openSettings
import com.dornenex.device.BoundScale.Companion.started
import com.dornenex.device.ui.manager.DeviceChangeNickNameActivity
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.xin.device.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The settings of a Forre scale with the Wi-Fi bit, bound by a new user from "add a body-fat scale": no Wi-Fi screen
 * serves the Forre family, so neither the Wi-Fi bar nor the reset bar (offered for Wi-Fi) is shown.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ForreSettingsTest {

    private val bound = BoundScale(BoundScale.forreConfig().apply {
        deviceFuncType = PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeWifi.type
    }, "CF:E9:55:66:77:04")

    @After
    fun tearDown() = bound.release()

    @Test
    fun theSettingsOfferNoWifiBar() {
        bound.bindAsANewUser()
        bound.serverBinding()
        started(DeviceChangeNickNameActivity::class.java)
        val settings = openSettings(bound.openConnectedDetail(DeviceForreDetailActivity::class.java))
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.mDeviceDeleteSettingBar).visibility)
        assertEquals(View.GONE, settings.findViewById<View>(R.id.mDeviceDetailConfigWifiSettingBar).visibility)
        assertEquals(View.GONE, settings.findViewById<View>(R.id.mDeviceResetBar).visibility)
    }
}
