package com.dornenex.device.ui.manager

import android.app.Application
import android.view.View
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.open
import com.dornenex.device.BoundScale.Companion.openSettings
import com.dornenex.device.BoundScale.Companion.started
import com.dornenex.device.BoundScale.Companion.tap
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.ui.manager.detail.DeviceV4DetailActivity
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.xin.device.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.AppPreferences

/**
 * The measuring-mode screen of a bound Ice (V4) scale with heart rate and safe mode (the bit under which its settings
 * show the measuring-mode entry): it shows the switches the scale holds (body fat on, heart rate off), and switching
 * body fat off turns it off on the scale.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IceModeSwitchTest {

    private val bound = BoundScale(BoundScale.iceConfig(PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeWifi.type or PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeHeartRate.type or
        PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeSafe.type), "CF:E6:00:00:00:59")

    @After
    fun tearDown() = bound.release()

    @Test
    fun theSwitchesAreTheScales() {
        bound.scale.heartRateSwitch = 0
        bound.bindAsANewUser()
        started(DeviceChangeNickNameActivity::class.java)
        AppPreferences.setNotShowWifiGuide(1, bound.scale.mac)
        val detail = bound.openConnectedDetail(DeviceV4DetailActivity::class.java)
        val bar = openSettings(detail).findViewById<View>(R.id.mDeviceSafeModuleSettingBar)
        assertEquals(View.VISIBLE, bar.visibility)
        tap(bar)
        val modes = open(MeasurementModeSwitchingActivity::class.java)
        waitFor { modes.mMeasureBodyFatModeSB?.isChecked?.takeIf { it } }
        assertFalse(modes.mMeasureHeartRateModeSB!!.isChecked)

        tap(modes.mMeasureBodyFatTitleSettingBar!!)
        waitFor { (bound.scale.bodyFatSwitch == 0).takeIf { it } }
        assertFalse(waitFor { modes.mMeasureBodyFatModeSB!!.isChecked.takeIf { !it } })
    }
}
