/*
 * Drives the device detail screen of a bound scale through a whole weighing, with voice broadcast
 * on and German texts loaded, and reads what the shadowed speech engine spoke last. The fields
 * capture language, cached texts and JSON config when the test class is constructed, so tearDown
 * can restore them and switch broadcast off. The order of steps matters. First the texts are
 * loaded and confirmed through translate. Then broadcast and the engine are made ready. Only then
 * is the scale bound and its screen opened.
 */
package com.dornenex.xin.basedevice

import android.view.View
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.open
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.ui.manager.DeviceDetailLauncher
import com.dornenex.device.ui.manager.detail.DeviceNormalDetailActivity
import com.dornenex.toolsutils.tts.TTSManagerXTest
import com.dornenex.xin.device.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import unnamed.AppPreferences
import unnamed.WeightUnitFormatter
import java.util.Locale

/**
 * With voice announcements on and a speech engine in the user's language, the scale screen
 * says the start prompt of a 4-electrode scale when a weighing starts, and weight and BMI when the
 * weighing is saved.
 */
@RunWith(RobolectricTestRunner::class)
class MediaPlayerScaleHelperTest {

    private val bound = BoundScale(BoundScale.coconutConfig(), "CF:E6:55:66:77:24")
    private val language = AppPreferences.getLanguageCode()
    private val texts = AppPreferences.getCachedLanguageJson()
    private val config = AppPreferences.getJsonConfig()

    @After
    fun tearDown() {
        bound.release()
        AppPreferences.setLanguageCode(language)
        AppPreferences.setCachedLanguageJson(texts)
        AppPreferences.setJsonConfig(config)
        AppPreferences.setVoiceBroadcast(false)
    }

    @Test
    fun weighingIsAnnounced() {
        AppPreferences.setLanguageCode("de")
        AppPreferences.changeLanguage("""{"YU_YIN_4_1":"Bitte barfuß auf die Waage","YU_YIN_TI_ZHONG":"Gewicht {0}","YU_YIN_BMI":"BMI {0}"}""")
        // The new texts are not read back at once, so the test polls translate until the BMI
        // template appears.
        waitFor { AppPreferences.translate("YU_YIN_BMI").takeIf { it == "BMI {0}" } }
        AppPreferences.setVoiceBroadcast(true)
        ShadowTextToSpeech.addLanguageAvailability(Locale.GERMAN)
        TTSManagerXTest.engineReady()
        val spoken = shadowOf(TTSManagerXTest.engine())

        bound.bind()
        DeviceDetailLauncher.startDetailActivity(RuntimeEnvironment.getApplication(), bound.scale.mac)
        val detail = open(DeviceNormalDetailActivity::class.java)
        // The test waits for the screen to report a connection before pressing start.
        waitFor { detail.isConnect.takeIf { it } }
        // "start measuring" (taps closer than a second apart are dropped by the screen's click throttle)
        val prompt = waitFor {
            detail.findViewById<View>(R.id.mDeviceDetailStartMeasureLL).performClick()
            spoken.lastSpokenText
        }
        assertEquals("Bitte barfuß auf die Waage", prompt)

        bound.scale.weightKg = 62.4
        bound.scale.impedance = 520
        bound.scale.locked = true
        bound.scale.notifyMeasurement()
        val result = waitFor { spoken.lastSpokenText?.takeIf { it.startsWith("Gewicht") } }
        // The weight template is filled with the formatted weight and the unit string, then joined
        // by a comma to the filled BMI template.
        assertEquals("Gewicht ${WeightUnitFormatter.formatWeight(62.4)}${AppPreferences.getWeightUnitString()},BMI 22.1", result)
    }
}
