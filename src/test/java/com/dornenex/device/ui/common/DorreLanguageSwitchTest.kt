/*
 * The flow matches the Torre language test, but the settings are reached differently.
 * openConnectedDetail brings up DeviceDorreDetailActivity with the scale connected, and
 * openSettings opens its settings screen, where the language bar is tapped.
 */
package com.dornenex.device.ui.common

import android.app.Application
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.openSettings
import com.dornenex.device.BoundScale.Companion.open
import com.dornenex.device.BoundScale.Companion.row
import com.dornenex.device.BoundScale.Companion.tap
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.ui.manager.dorre.DeviceDorreDetailActivity
import com.dornenex.xin.device.R
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The device language screen of a connected Dorre scale lists the languages the scale offers, with
 * its current one selected; picking another sets it on the scale.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DorreLanguageSwitchTest {

    private val bound = BoundScale(BoundScale.dorreConfig(), "CF:E9:55:66:77:07")

    @After
    fun tearDown() = bound.release()

    @Test
    fun theScalesLanguagesAreListedAndOneIsSet() {
        bound.bind()
        // Two languages, 1 and 3, are offered with 1 current, so the adapter should end up with 2
        // items.
        bound.scale.languages.addAll(listOf(1, 3))
        bound.scale.language = 1
        val detail = bound.openConnectedDetail(DeviceDorreDetailActivity::class.java)
        tap(openSettings(detail).findViewById(R.id.mDeviceLanguageSwitchBar))
        val languages = open(DeviceLanguageSwitchActivity::class.java)
        val list = languages.findViewById<RecyclerView>(R.id.mChangeDeviceLanguageRV)
        // The comparison itemCount == 2 is wrapped in takeIf, which gives null until both rows are
        // loaded. waitFor therefore returns only once the list is complete.
        waitFor { (list.adapter?.itemCount == 2).takeIf { it } }

        // Row 1 holds language 3. The screen finishing after the scale reports 3 is what shows
        // that the change went through.
        tap(row(list, 1))
        waitFor { (bound.scale.language == 3).takeIf { it } }
        waitFor { languages.isFinishing.takeIf { it } }
    }
}
