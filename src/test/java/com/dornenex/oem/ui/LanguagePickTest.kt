/*
 * Checks that picking German from the general settings relabels the screen from a translation pack
 * held by the stub server, stores "de" as the language code and hides the language list. The pack
 * has to be on the server before the settings screen opens. The row is then found by its position
 * in LanguageUtils' language list, and the result is awaited, because the relabelling happens
 * later.
 */
package com.dornenex.oem.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.layout.widget.view.SettingBar
import com.dornenex.mine.ui.MineFlow
import com.dornenex.mvpbase.other.LanguageUtils
import com.dornenex.xin.app.StartFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.AppPreferences

/** A language picked in the general settings, with a pack on the server, relabels the screen and closes the list. */
@RunWith(RobolectricTestRunner::class)
class LanguagePickTest {

    @Test
    fun pickGermanFromGeneralSettings() {
        val home = MineFlow.signedInMore("lang.${System.nanoTime()}@example.com")
        // The pack holds only the YU_YAN key, so "Sprache" on the language bar can only have come
        // from this pack.
        StartFlow.server!!.store.translations["de"] = linkedMapOf("YU_YAN" to "Sprache")
        // An update time is stored alongside the pack.
        StartFlow.server!!.store.translationsUpdated["de"] = System.currentTimeMillis()
        val settings = MineFlow.open(home, "mGeneralSettingsSettingBar") as GeneralSettingsActivity
        StartFlow.click(settings, "mLanguageSettingBar")
        val list = StartFlow.view<RecyclerView>(settings, "mChangeLanguageRV")
        // The list is laid out so that its view holders exist; otherwise
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        val de = LanguageUtils.getLanguages().first { it.languageCode == "de" }.position
        // The German row may lie below the first laid-out screen, so the list is scrolled and laid
        // out again before its holder is read.
        list.scrollToPosition(de); list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(de)!!.itemView.performClick()

        val bar = StartFlow.view<SettingBar>(settings, "mLanguageSettingBar")
        // The longer timeout allows for the pack to be fetched and applied.
        StartFlow.waitFor(15000) { bar.leftText.toString().takeIf { it == "Sprache" } }
        assertEquals("de", AppPreferences.getLanguageCode())
        assertEquals("Sprache", bar.leftText.toString())
        assertEquals(View.GONE, list.visibility)
    }
}
