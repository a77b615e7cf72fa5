package com.dornenex.device.ui.manager

import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.open
import com.dornenex.device.BoundScale.Companion.openSettings
import com.dornenex.device.BoundScale.Companion.tap
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.xin.device.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The measurement mode of a Dorre scale with the maternity mode and heart rate, bound through the app's screens: the
 * mode screen shows the scale's body-fat switch (on); switching body fat off, then heart rate off, turns each off on
 * the scale (DeviceSyncManager.enableModeSwitch / disableModeSwitch).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DorreModeSwitchTest {

    private val bound = BoundScale(BoundScale.dorreConfig().apply {
        deviceFuncType = PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeSafe.type or PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeHeartRate.type
    }, "CF:E9:00:00:00:57")

    @After
    fun tearDown() = bound.release()

    @Test
    fun theBodyFatAndHeartRateSwitchesAreTurnedOffOnTheScale() {
        tap(openSettings(bound.openDorreDetailAfterABind()).findViewById(R.id.mDeviceSafeModuleSettingBar))
        val mode = open(MeasurementModeSwitchingActivity::class.java)
        waitFor { mode.mMeasureBodyFatModeSB?.isChecked?.takeIf { it } }

        tap(mode.findViewById(R.id.mMeasureBodyFatTitleSettingBar))
        waitFor { (bound.scale.bodyFatSwitch == 0).takeIf { it } }
        assertEquals(1, MeasurementModeSwitchingActivity.safeModuleSate)

        tap(mode.mMeasurehHeartRateTitleSettingBar!!)
        waitFor { (bound.scale.heartRateSwitch == 0).takeIf { it } }
        assertEquals(false, mode.mMeasureHeartRateModeSB?.isChecked)
    }
}
