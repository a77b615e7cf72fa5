package com.dornenex.device.ui.deviceinfo

import android.app.Application
import android.widget.TextView
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.openSettings
import com.dornenex.device.BoundScale.Companion.open
import com.dornenex.device.BoundScale.Companion.tap
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.ui.manager.detail.DeviceBorreDetailActivity
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.xin.device.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import unnamed.ToastConfig
import unnamed.ToastUtils

/**
 * About a connected Borre Wi-Fi scale, opened from its detail screen: the screen shows the Wi-Fi MAC and the
 * versions the scale reports, and its log upload reads the scale's log and uploads it for that scale; a scale with no
 * log gets the "no log" notice and nothing is uploaded.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BorreAboutDeviceTest {

    private val bound = BoundScale(BoundScale.borreConfig(PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeWifi.type), "CF:E7:00:00:00:54")

    @After
    fun tearDown() = bound.release()

    @Test
    fun theVersionsAreShownAndTheLogUploaded() {
        bound.bind()
        ToastUtils.init(RuntimeEnvironment.getApplication(), ToastConfig())
        bound.scale.firmwareVersion = "3.1.0"
        bound.scale.deviceLog = "boot ok\nweighing 1 done\n"
        bound.scale.joinedSsid = "HomeNet"
        bound.scale.wifiMac = "A4:C1:38:00:00:54"
        bound.asTheBindLeftIt()
        val detail = bound.openConnectedDetail(DeviceBorreDetailActivity::class.java)
        tap(openSettings(detail).findViewById(R.id.mDeviceDeviceInfoSettingBar))
        val about = open(AboutDeviceActivity::class.java)
        waitFor { about.findViewById<TextView>(R.id.mDeviceFirmwareVersionNumberTV).text.toString().takeIf { it == "3.1.0" } }
        assertEquals(bound.scale.wifiMac, about.findViewById<TextView>(R.id.mWifiMacAddressTV).text.toString())

        bound.uploadsItsLogOnce(about) { bound.scale.deviceLog = "" }
    }
}
