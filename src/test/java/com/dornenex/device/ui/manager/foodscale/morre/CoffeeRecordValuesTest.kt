/*
 * Follows one espresso from brew to record screen: once the server holds the record, the detail
 * screen's history link opens the list, a tap on its first row opens the record screen, and the
 * first brewing-data row must read "36 g". Views here are looked up by resource name through
 * getIdentifier instead of generated ids.
 */
package com.dornenex.device.ui.manager.foodscale.morre

import android.app.Application
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.open
import com.dornenex.device.BoundScale.Companion.row
import com.dornenex.device.BoundScale.Companion.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** An espresso brewed on the Morre scale, opened from its history, shows each weight once with its unit. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CoffeeRecordValuesTest {

    private val bound = BoundScale.kitchen(BoundScale.morreConfig(), "CF:E9:00:00:00:34")

    @After
    fun tearDown() = bound.release()

    @Test
    fun recordShowsTheLiquidWeightOnce() {
        bound.bind()
        val detail = bound.openMorreDetail()
        bound.brewEspresso(36)
        // Waiting for the uploaded record means the history has an entry before it is opened.
        waitFor { bound.server.store.accounts[bound.accountId]!!.coffee.values.firstOrNull() }

        detail.mCheckHistoryTV!!.performClick()
        val history = open(CoffeeHistoryActivity::class.java)
        // getIdentifier yields 0 for a name it cannot find, in which case no view is found and the
        // row lookup fails.
        val list = history.findViewById<RecyclerView>(history.resources.getIdentifier("mCoffeeHistoryRecyclerView", "id", history.packageName))
        row(list, 0).performClick()
        val record = open(DeviceMorreCoffeeRecordActivity::class.java)
        val values = record.findViewById<RecyclerView>(record.resources.getIdentifier("rvBrewingData", "id", record.packageName))
        val value = row(values, 0).findViewById<TextView>(record.resources.getIdentifier("tvValue", "id", record.packageName))
        // The brewed 36 with one space and its unit; a repeated weight or a missing unit fails
        // this equality.
        assertEquals("36 g", value.text.toString())
    }
}
