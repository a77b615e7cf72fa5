/*
 * The test binds a Borre scale whose function type is the safe type and leaves it as the bind left
 * it. It opens the connected detail screen and reaches MeasurementModeSwitchingActivity through
 * the settings' safe-module bar. It waits first on the activity's body-fat switch, then on the
 * simulated scale's bodyFatSwitch field.
 */
package com.dornenex.device.ui.manager

import android.app.Application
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
import org.robolectric.annotation.Config

/**
 * The measurement mode of a connected Borre scale with the maternity mode: the mode screen shows
 * the scale's body-fat switch (on), and switching it off turns it off on the scale.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BorreModeSwitchTest {

    private val bound = BoundScale(BoundScale.borreConfig(PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeSafe.type), "CF:E7:00:00:00:57")

    @After
    fun tearDown() = bound.release()

    @Test
    fun theBodyFatSwitchIsTurnedOffOnTheScale() {
        bound.bind()
        bound.asTheBindLeftIt()
        val detail = bound.openConnectedDetail(DeviceBorreDetailActivity::class.java)
        tap(openSettings(detail).findViewById(R.id.mDeviceSafeModuleSettingBar))
        val mode = open(MeasurementModeSwitchingActivity::class.java)
        // mMeasureBodyFatModeSB may be null before the view is ready. The safe-call chain yields
        // null until the switch exists and is checked.
        waitFor { mode.mMeasureBodyFatModeSB?.isChecked?.takeIf { it } }

        // The tap goes to the title setting bar rather than the switch itself, and the scale's
        // bodyFatSwitch must then become 0.
        tap(mode.findViewById(R.id.mMeasureBodyFatTitleSettingBar))
        waitFor { (bound.scale.bodyFatSwitch == 0).takeIf { it } }
        // safeModuleSate is read from the activity's companion and must be 1 after the body-fat
        // switch is turned off.
        assertEquals(1, MeasurementModeSwitchingActivity.safeModuleSate)
    }
}
