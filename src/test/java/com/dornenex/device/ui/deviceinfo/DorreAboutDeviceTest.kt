package com.dornenex.device.ui.deviceinfo

import android.app.Application
import android.widget.TextView
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.open
import com.dornenex.device.BoundScale.Companion.openSettings
import com.dornenex.device.BoundScale.Companion.tap
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.ui.manager.dorre.DeviceDorreDetailActivity
import com.dornenex.device.ui.manager.dorre.DorreDeviceUserManagerActivity
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.xin.device.R
import unnamed.ToastUtils
import unnamed.ToastConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * About a Dorre Wi-Fi scale bound through the app's screens, opened from its detail screen's settings: the scale
 * reports its Wi-Fi MAC, then the screen shows the versions the scale reports, and its log upload reads the scale's
 * log and uploads it; a scale with no log gets the "no log" notice and nothing more is uploaded.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DorreAboutDeviceTest {

    private val bound = BoundScale(BoundScale.dorreConfig().apply { deviceFuncType = PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeWifi.type }, "CF:E9:00:00:00:54")

    @After
    fun tearDown() = bound.release()

    @Test
    fun theWifiMacAndVersionsAreShownAndTheLogUploaded() {
        bound.scale.firmwareVersion = "4.2.0"
        bound.scale.deviceLog = "boot ok\nweighing 1 done\n"
        bound.scale.wifiMac = "A4:C1:38:00:00:55"
        bound.bindAsANewUserWithProfile()
        open(DorreDeviceUserManagerActivity::class.java)
        ToastUtils.init(RuntimeEnvironment.getApplication(), ToastConfig())
        val detail = bound.openConnectedDetail(DeviceDorreDetailActivity::class.java)
        tap(openSettings(detail).findViewById(R.id.mDeviceDeviceInfoSettingBar))
        val about = open(AboutDeviceActivity::class.java)
        waitFor { about.findViewById<TextView>(R.id.mDeviceFirmwareVersionNumberTV).text.toString().takeIf { it == "4.2.0" } }
        assertEquals(bound.scale.wifiMac, about.findViewById<TextView>(R.id.mWifiMacAddressTV).text.toString())

        bound.uploadsItsLogOnce(about) { bound.scale.deviceLog = "" }
    }
}
