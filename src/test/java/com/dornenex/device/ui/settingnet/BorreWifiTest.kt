package com.dornenex.device.ui.settingnet

import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.openSettings
import com.dornenex.device.BoundScale.Companion.provisionWifi
import com.dornenex.device.BoundScale.Companion.started
import com.dornenex.device.ui.manager.detail.DeviceBorreDetailActivity
import com.dornenex.ppbase.PPScaleDefine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.AppPreferences

/**
 * Wi-Fi set-up of a connected Borre Wi-Fi scale from its settings: the list shows the networks the
 * scale sees; a wrong password is refused (the failure screen opens, nothing joined), the right one
 * makes the scale join the network and the success screen opens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BorreWifiTest {

    private val bound = BoundScale(BoundScale.borreConfig(PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeWifi.type), "CF:E7:00:00:00:55")

    @After
    fun tearDown() = bound.release()

    @Test
    fun theScaleJoinsTheNetworkItSeesWithItsPassword() {
        bound.bind()
        bound.asTheBindLeftIt()
        bound.scale.wifiNetworks["HomeNet"] = "secret-1"
        AppPreferences.setNotShowWifiGuide(1, bound.scale.mac)
        val detail = bound.openConnectedDetail(DeviceBorreDetailActivity::class.java)
        val settings = openSettings(detail)

        provisionWifi(settings, "wrong")
        started(DeviceNetworkSettingFailActivity::class.java)
        assertNull(bound.scale.joinedSsid)

        provisionWifi(settings, "secret-1")
        started(DeviceNetworkSettingStatusActivity::class.java)
        assertEquals("HomeNet", bound.scale.joinedSsid)
    }
}
