/*
 * Runs under the "+night" qualifier, so the emulated system is in dark mode. The test goes from
 * navigation item 4 through general settings to the dark mode screen, where the follow-system
 * switch starts checked. One click on the setting bar turns following off and must save
 * MODE_NIGHT_YES, the mode then in effect. A second click turns following back on and saves
 * MODE_NIGHT_FOLLOW_SYSTEM.
 */
package com.dornenex.oem.ui

import androidx.appcompat.app.AppCompatDelegate
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.layout.widget.view.SwitchButton
import com.dornenex.oem.ui.fragment.MineFragment
import com.dornenex.xin.app.StartFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.DarkModeManager

/**
 * With the phone in dark mode, the user turns "follow system" off in More → general
 * settings → dark mode; the app keeps dark as its own fixed choice, and turning it on again
 * follows the system once more.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "+night")
class DarkModeSetTest {

    @Test
    fun followSystemOffKeepsTheCurrentMode() {
        val home = SignedInHome.open()
        // Adapter position 4 of the bottom navigation list shows the tab hosting MineFragment;
        // idle(500) lets the switch complete.
        StartFlow.view<RecyclerView>(home, "mHomeNavigationRV").findViewHolderForAdapterPosition(4)!!.itemView.performClick()
        StartFlow.idle(500)
        val mine = home.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single().requireView()
        mine.findViewById<android.view.View>(home.resources.getIdentifier("mGeneralSettingsSettingBar", "id", home.packageName)).performClick()
        val settings = SignedInHome.next(GeneralSettingsActivity::class.java)
        StartFlow.click(settings, "mLightDarkModeSettingBar")
        val screen = SignedInHome.next(DarkModeSetActivity::class.java)
        val switch = StartFlow.view<SwitchButton>(screen, "mVoiceBroadcastSB")
        assertTrue(switch.isChecked)

        // The click goes to the setting bar rather than the switch itself, and it toggles the
        // switch.
        StartFlow.click(screen, "mVoiceBroadcastSettingBar")
        assertFalse(switch.isChecked)
        assertFalse(DarkModeManager.isFollowingSystem(screen))
        // The saved mode is the system's current dark mode, kept as a fixed choice.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, DarkModeManager.getSavedNightMode(screen))

        StartFlow.click(screen, "mVoiceBroadcastSettingBar")
        assertTrue(switch.isChecked)
        assertEquals(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM, DarkModeManager.getSavedNightMode(screen))
    }
}
