/*
 * Opens a bound scale's detail screen through DeviceDetailLauncher, goes from the title bar's
 * right view to the device settings and then to the voice screen. It taps the voice bar twice and
 * checks the stored preference after each tap, plus the switch after the first. The settings and
 * voice screens share the bar's id.
 */
package com.dornenex.device.ui.manager

import android.app.Application
import android.view.View
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.open
import com.dornenex.device.ui.manager.detail.DeviceNormalDetailActivity
import com.dornenex.layout.widget.view.SwitchButton
import com.dornenex.xin.device.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import unnamed.AppPreferences

/** Voice announcements, from the device settings: a tap on the bar switches them on and off. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VoiceBroadcastSetTest {

    private val bound = BoundScale(BoundScale.coconutConfig(), "CF:E6:55:66:77:14")

    @After
    fun tearDown() = bound.release()

    @Test
    fun theBarTurnsAnnouncementsOnAndOff() {
        bound.bind()
        // Starting from off makes the expected states after the two taps on, then off; a leftover
        // on would invert both checks.
        AppPreferences.setVoiceBroadcast(false)
        DeviceDetailLauncher.startDetailActivity(RuntimeEnvironment.getApplication(), bound.scale.mac)
        // The title bar's right view is the entry to the device settings screen.
        open(DeviceNormalDetailActivity::class.java).getTitleBar()!!.rightView.performClick()
        open(DeviceSettingActivity::class.java).findViewById<View>(R.id.mVoiceBroadcastSettingBar).performClick()
        val voice = open(VoiceBroadcastSetActivity::class.java)

        // The lookup goes through the voice screen, so it finds that screen's bar and not the
        // settings screen's bar with the same id.
        voice.findViewById<View>(R.id.mVoiceBroadcastSettingBar).performClick()
        assertEquals(true, AppPreferences.isVoiceBroadcast())
        assertEquals(true, voice.findViewById<SwitchButton>(R.id.mVoiceBroadcastSB).isChecked)
        // The second tap flips it back; only the preference is checked after it.
        voice.findViewById<View>(R.id.mVoiceBroadcastSettingBar).performClick()
        assertEquals(false, AppPreferences.isVoiceBroadcast())
    }
}
