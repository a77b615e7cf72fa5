package com.dornenex.device.ui.deviceinfo

import android.app.Application
import android.widget.TextView
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.open
import com.dornenex.device.BoundScale.Companion.openSettings
import com.dornenex.device.BoundScale.Companion.tap
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.xin.device.R
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import unnamed.ToastConfig
import unnamed.ToastUtils

/**
 * About a connected Morre coffee scale: the screen shows the versions the scale reports, and its log upload reads the
 * scale's log and uploads it for that scale; a scale with no log gets the "no log" notice and nothing is uploaded.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MorreAboutDeviceTest {

    private val bound = BoundScale.kitchen(BoundScale.morreConfig(), "CF:E9:00:00:00:53")

    @After
    fun tearDown() = bound.release()

    @Test
    fun theVersionsAreShownAndTheLogUploaded() {
        bound.bind()
        ToastUtils.init(RuntimeEnvironment.getApplication(), ToastConfig())
        bound.scale.firmwareVersion = "3.1.0"
        bound.scale.deviceLog = "boot ok\nbrew 1 done\n"
        tap(openSettings(bound.openMorreDetail()).findViewById(R.id.mDeviceDeviceInfoSettingBar))
        val about = open(AboutDeviceActivity::class.java)
        waitFor { about.findViewById<TextView>(R.id.mDeviceFirmwareVersionNumberTV).text.toString().takeIf { it == "3.1.0" } }

        bound.uploadsItsLogOnce(about) { bound.scale.deviceLog = "" }
    }
}
