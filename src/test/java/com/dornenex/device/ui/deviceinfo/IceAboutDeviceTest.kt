/*
 * The test runs in two phases over one BoundScale. First, bindAsANewUser runs with the scale at
 * firmware 4.2.0, the bind starts DeviceChangeNickNameActivity, and the server binding is checked
 * for that version. Then the scale's versions are changed, and the about screen, reached through
 * DeviceV4DetailActivity's settings, must show the new ones.
 */
package com.dornenex.device.ui.deviceinfo

import android.app.Application
import android.widget.TextView
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.open
import com.dornenex.device.BoundScale.Companion.openSettings
import com.dornenex.device.BoundScale.Companion.started
import com.dornenex.device.BoundScale.Companion.tap
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.ui.manager.DeviceChangeNickNameActivity
import com.dornenex.device.ui.manager.detail.DeviceV4DetailActivity
import com.dornenex.xin.device.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.AppPreferences

/**
 * An Ice (V4) scale bound as a new user does: the bind reads the scale's versions and the server keeps its firmware;
 * later, about the connected scale (from its detail screen's settings) shows the versions the scale reports then.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IceAboutDeviceTest {

    private val bound = BoundScale(BoundScale.iceConfig(), "CF:E6:00:00:00:58")

    @After
    fun tearDown() = bound.release()

    @Test
    fun theScaleVersionsAreShown() {
        bound.scale.firmwareVersion = "4.2.0"
        bound.bindAsANewUser()
        // The bind ends by starting the nickname screen; that intent is taken before the server
        // binding is read.
        started(DeviceChangeNickNameActivity::class.java)
        assertEquals("4.2.0", bound.serverBinding().get("firmwareRevision").asString)

        // The versions change after the bind, so a 4.3.0 label on the about screen must come from
        // the scale as it is now, not from the 4.2.0 the server kept.
        bound.scale.firmwareVersion = "4.3.0"
        bound.scale.hardwareVersion = "H2"
        // The Wi-Fi guide is marked as not to be shown for this scale's MAC, set before the detail
        // screen opens.
        AppPreferences.setNotShowWifiGuide(1, bound.scale.mac)
        val detail = bound.openConnectedDetail(DeviceV4DetailActivity::class.java)
        tap(openSettings(detail).findViewById(R.id.mDeviceDeviceInfoSettingBar))
        val about = open(AboutDeviceActivity::class.java)
        // The test waits for the firmware label to read 4.3.0. The hardware label is then read
        // once and must say H2.
        waitFor { about.findViewById<TextView>(R.id.mDeviceFirmwareVersionNumberTV).text.toString().takeIf { it == "4.3.0" } }
        assertEquals("H2", about.findViewById<TextView>(R.id.mDeviceHardWareVersionNumberTV).text.toString())
    }
}
