package com.dornenex.device.ui.settingnet

import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.openSettings
import com.dornenex.device.BoundScale.Companion.provisionWifi
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.ppbase.PPScaleDefine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.AppPreferences

/**
 * Wi-Fi set-up of a Dorre Wi-Fi scale bound through the app's screens, from its settings, with a password the scale
 * refuses: the set-up fails, the app lets the scale go, and the detail screen then shows the scale not connected.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DorreWifiFailTest {

    private val bound = BoundScale(BoundScale.dorreConfig().apply { deviceFuncType = PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeWifi.type }, "CF:E9:55:66:77:63")

    @After
    fun tearDown() = bound.release()

    @Test
    fun aRefusedJoinLeavesTheDetailNotConnected() {
        bound.scale.joinedSsid = "Home"
        bound.scale.wifiNetworks["HomeNet"] = "secret-1"
        val detail = bound.openDorreDetailAfterABind()
        val settings = openSettings(detail)

        provisionWifi(settings, "wrong")
        waitFor { detail.mDeviceDetailConnectTV?.text?.toString()?.takeIf { it == AppPreferences.translate("WEI_LIAN_JIE") } }
        assertEquals("Home", bound.scale.joinedSsid)
    }
}
