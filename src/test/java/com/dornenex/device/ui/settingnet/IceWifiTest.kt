package com.dornenex.device.ui.settingnet

import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.openSettings
import com.dornenex.device.BoundScale.Companion.provisionWifi
import com.dornenex.device.BoundScale.Companion.started
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.ui.manager.detail.DeviceV4DetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.StubServer
import unnamed.AppPreferences

/**
 * Wi-Fi set-up of a connected V4 (Ice) Wi-Fi scale from its settings, through IceScaleDelegate: the
 * list shows the networks the scale sees; a wrong password is refused (the result screen reports
 * the failure, nothing joined), the right one makes the scale join the network; the scale keeps the
 * server domain the app gave it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IceWifiTest {

    private val bound = BoundScale(BoundScale.iceConfig(), "CF:E6:00:00:00:56")

    @After
    fun tearDown() = bound.release()

    @Test
    fun theScaleJoinsTheNetworkItSeesWithItsPassword() {
        bound.bind()
        bound.scale.wifiNetworks["HomeNet"] = "secret-1"
        AppPreferences.setNotShowWifiGuide(1, bound.scale.mac)
        val settings = openSettings(bound.openConnectedDetail(DeviceV4DetailActivity::class.java))

        provisionWifi(settings, "wrong")
        started(DeviceNetworkSettingStatusActivity::class.java)
        assertEquals(false, DeviceNetworkSettingStatusActivity.getConfigStatus())
        assertNull(bound.scale.joinedSsid)

        provisionWifi(settings, "secret-1")
        assertEquals("HomeNet", waitFor { bound.scale.joinedSsid })
        assertEquals(bound.server.baseUrl() + StubServer.API_PREFIX, bound.scale.serverDomain)
    }
}
