package com.dornenex.toolsutils.tts

import android.content.Intent
import android.speech.tts.TextToSpeech
import com.dornenex.device.ui.manager.DeviceSettingActivity
import com.dornenex.device.ui.manager.VoiceBroadcastSetActivity
import com.dornenex.layout.widget.view.SwitchButton
import com.dornenex.xin.app.AppApplication
import com.dornenex.xin.app.StartFlow
import com.dornenex.xin.db.bean.Device
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import unnamed.AppPreferences
import java.util.Locale

/**
 * The app's speech engine (started by the Application) reports ready; voice announcements in
 * German can be switched on only once the engine has German.
 */
@RunWith(RobolectricTestRunner::class)
class TTSManagerXTest {
    private val language = AppPreferences.getLanguageCode()

    @After
    fun tearDown() {
        AppPreferences.setLanguageCode(language)
        AppPreferences.setVoiceBroadcast(false)
    }

    @Test
    fun announcementsNeedTheEnginesLanguage() {
        val app = RuntimeEnvironment.getApplication()
        // consent given: the app has started its SDKs (database)
        AppPreferences.setNeedFirstOpenAppPrivacy(true)
        AppApplication.initSdks(RuntimeEnvironment.getApplication())
        AppPreferences.setLanguageCode("de")
        AppPreferences.setVoiceBroadcast(false)
        // the system engine answers the app's init (Robolectric's engine never calls back by itself)
        engineReady()

        DeviceSettingActivity.device = Device().apply { deviceMac = "CF:E7:00:00:25:01"; deviceName = "ConnectFat" }
        val settings = StartFlow.start(Intent(app, DeviceSettingActivity::class.java))
        StartFlow.click(settings, "mVoiceBroadcastSettingBar")
        val voice = StartFlow.follow() as VoiceBroadcastSetActivity
        val switch = StartFlow.view<SwitchButton>(voice, "mVoiceBroadcastSB")
        StartFlow.click(voice, "mVoiceBroadcastSettingBar")
        assertEquals(false, AppPreferences.isVoiceBroadcast())
        assertEquals(false, switch.isChecked)

        // German voice data installed
        ShadowTextToSpeech.addLanguageAvailability(Locale.GERMAN)
        StartFlow.click(voice, "mVoiceBroadcastSettingBar")
        assertEquals(true, AppPreferences.isVoiceBroadcast())
        assertEquals(true, TTSManagerX.getInstance().isReady())
        TTSManagerX.getInstance().speak("Hallo")
        assertEquals("Hallo", shadowOf(engine()).lastSpokenText)
    }

    companion object {
        /** The engine the app's TTSManagerX holds. */
        fun engine(): TextToSpeech = TTSManagerX::class.java.getDeclaredField("tts")
            .apply { isAccessible = true }.get(TTSManagerX.getInstance()) as TextToSpeech

        fun engineReady() {
            shadowOf(engine()).onInitListener.onInit(TextToSpeech.SUCCESS)
        }
    }
}
