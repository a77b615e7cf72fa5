package com.dornenex.device.ui.manager

import android.app.Application
import android.view.View
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.open
import com.dornenex.device.BoundScale.Companion.tap
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.xin.device.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The measuring-mode screen of a connected Torre scale whose function type carries the heart-rate
 * and safe-mode bits (its settings show the measuring-mode entry under the latter): it shows the
 * heart-rate row, reads both switches from the scale, and switching body fat off (the scale's safe
 * mode) also turns heart rate off on the scale.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MeasurementModeSwitchingTest {

    private val bound = BoundScale(BoundScale.torreConfig(PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeWifi.type or PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeHeartRate.type or
        PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeSafe.type), "CF:E8:55:66:77:04")

    @After
    fun tearDown() = bound.release()

    @Test
    fun bodyFatAndHeartRateSwitchOffOnTheScale() {
        bound.bind()
        val bar = bound.openTorreSettings().findViewById<View>(R.id.mDeviceSafeModuleSettingBar)
        assertEquals(View.VISIBLE, bar.visibility)
        tap(bar)
        val modes = open(MeasurementModeSwitchingActivity::class.java)
        assertEquals(View.VISIBLE, modes.mMeasurehHeartRateTitleSettingBar?.visibility)
        waitFor { modes.mMeasureHeartRateModeSB?.isChecked?.takeIf { it } }

        tap(modes.mMeasureBodyFatTitleSettingBar!!)
        waitFor { (bound.scale.heartRateSwitch == 0).takeIf { it } }
        assertEquals(0, bound.scale.bodyFatSwitch)
        assertFalse(modes.mMeasureBodyFatModeSB!!.isChecked)
        assertFalse(modes.mMeasureHeartRateModeSB!!.isChecked)
    }

    /** Without the heart-rate bit the screen still shows the scale's body-fat switch (on). */
    @Test
    fun withoutHeartRateTheBodyFatSwitchIsTheScales() {
        bound.config.deviceFuncType = PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeWifi.type or PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeSafe.type
        bound.bind()
        tap(bound.openTorreSettings().findViewById(R.id.mDeviceSafeModuleSettingBar))
        val modes = open(MeasurementModeSwitchingActivity::class.java)
        assertEquals(View.GONE, modes.mMeasurehHeartRateTitleSettingBar?.visibility)
        assertTrue(waitFor(5000) { modes.mMeasureBodyFatModeSB?.isChecked?.takeIf { it } })
    }
}
