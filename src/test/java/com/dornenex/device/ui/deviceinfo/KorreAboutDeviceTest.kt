package com.dornenex.device.ui.deviceinfo

import android.app.Application
import android.widget.TextView
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.open
import com.dornenex.device.BoundScale.Companion.openSettings
import com.dornenex.device.BoundScale.Companion.tap
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.ui.manager.foodscale.DeviceDetailFoodScaleBaseActivity
import com.dornenex.device.ui.manager.foodscale.korre.DeviceKorreDetailActivity
import com.dornenex.xin.device.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import unnamed.BleClient
import unnamed.ToastConfig
import unnamed.ToastUtils

/**
 * About a connected Korre food scale, from its detail screen's settings: the screen shows the versions the scale
 * reports, and its log upload reads the scale's log and uploads it for that scale; once the scale is out of range the
 * log read fails and the "no log" notice is shown, nothing more is uploaded.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KorreAboutDeviceTest {

    private val bound = BoundScale.kitchen(BoundScale.korreConfig(), "CF:E8:55:66:77:44")

    @After
    fun tearDown() = bound.release()

    @Test
    fun theVersionsAreShownAndTheLogUploaded() {
        bound.bind()
        bound.scale.mode = 1
        ToastUtils.init(RuntimeEnvironment.getApplication(), ToastConfig())
        bound.scale.firmwareVersion = "2.4.0"
        bound.scale.hardwareVersion = "K2"
        bound.scale.deviceLog = "boot ok\nweigh 123.4 g\n"
        val detail = bound.openDetail(DeviceKorreDetailActivity::class.java)
        waitFor { DeviceDetailFoodScaleBaseActivity.isZhiLingFinish.takeIf { it } }
        tap(openSettings(detail).findViewById(R.id.mDeviceDeviceInfoSettingBar))
        val about = open(AboutDeviceActivity::class.java)
        waitFor { about.findViewById<TextView>(R.id.mDeviceFirmwareVersionNumberTV).text.toString().takeIf { it == "2.4.0" } }
        assertEquals("K2", about.findViewById<TextView>(R.id.mDeviceHardWareVersionNumberTV).text.toString())

        bound.uploadsItsLogOnce(about) { BleClient.instance().setState(bound.scale.mac, BleClient.STATUS_DISCONNECTED) }
    }
}
