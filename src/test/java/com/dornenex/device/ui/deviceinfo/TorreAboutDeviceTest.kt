/*
 * After binding, the test gives the simulated scale a firmware, a hardware version, log text and a
 * Wi-Fi MAC. It opens the about screen from the Torre settings, waits for the firmware label to
 * show 3.2.0, then checks the other labels and taps the log upload. Unlike the other about tests
 * that use uploadsItsLogOnce, it taps the upload bar itself and covers no empty-log case.
 */
package com.dornenex.device.ui.deviceinfo

import android.app.Application
import android.widget.TextView
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.open
import com.dornenex.device.BoundScale.Companion.tap
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.xin.device.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * About a connected Torre Wi-Fi scale: the screen shows the Wi-Fi MAC and versions the scale reports, and
 * the device log it hands over is uploaded to the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TorreAboutDeviceTest {

    private val bound = BoundScale(BoundScale.torreConfig(), "CF:E8:55:66:77:07")

    @After
    fun tearDown() = bound.release()

    @Test
    fun versionsAreShownAndTheLogIsUploaded() {
        bound.bind()
        bound.scale.firmwareVersion = "3.2.0"
        bound.scale.hardwareVersion = "H3"
        bound.scale.deviceLog = "boot ok\n"
        bound.scale.wifiMac = "A4:C1:38:00:00:07"
        tap(bound.openTorreSettings().findViewById(R.id.mDeviceDeviceInfoSettingBar))
        val about = open(AboutDeviceActivity::class.java)
        // Once the firmware label shows the scale's value, the hardware and Wi-Fi MAC labels are
        // read without waiting.
        waitFor { about.findViewById<TextView>(R.id.mDeviceFirmwareVersionNumberTV).text.toString().takeIf { it == "3.2.0" } }
        assertEquals("H3", about.findViewById<TextView>(R.id.mDeviceHardWareVersionNumberTV).text.toString())
        assertEquals(bound.scale.wifiMac, about.findViewById<TextView>(R.id.mWifiMacAddressTV).text.toString())

        tap(about.findViewById(R.id.mDeviceLogUploadLL))
        // The stub server's deviceLogs list stays empty until the upload arrives. The entry must
        // name the scale's Bluetooth MAC, not the Wi-Fi MAC shown on the screen.
        val log = waitFor { bound.server.store.deviceLogs.firstOrNull() }
        assertEquals(bound.scale.mac, log.get("deviceMac")?.asString)
    }
}
