package com.dornenex.device.ui.manager.foodscale

import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.xin.device.R
import com.dornenex.device.BoundScale.Companion.open
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.ui.manager.detail.FoodScaleMeasureH5Activity
import com.dornenex.device.ui.manager.foodscale.korre.DeviceKorreDetailActivity
import com.dornenex.mvpbase.js.PageScript
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.StandInScale

/**
 * The weighings a Korre scale stored for the user while the phone was away: bound through the screens and opened
 * from the bind result, the detail screen's start-up reads them off the scale (which drops them) and opens the
 * food-select page; the page's script asks the app for them through its JS bridge, records them on the server with
 * their food and weight, and hands them back as submitted, so the app drops them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KorreStoredWeighingsTest {

    private val bound = BoundScale.kitchen(BoundScale.korreConfig(), "CF:E8:55:66:77:66")

    @After
    fun tearDown() = bound.release()

    @Test
    fun theStoredWeighingsReachTheServer() {
        bound.server.store.foodBank.add(JsonObject().apply {
            addProperty("foodId", "apple01"); addProperty("foodName", "Apple"); addProperty("servingWeightGrams", 100.0)
        })
        bound.bindAsANewUserWithProfile(R.id.mFoodDeviceSettingBar)
        val apple = waitFor(90000, 5) { bound.scale.foods.firstOrNull() }
        val now = System.currentTimeMillis() / 1000
        bound.scale.foodHistory += StandInScale.FoodRecord(bound.user.uid, now - 3600, apple, 150)
        bound.scale.foodHistory += StandInScale.FoodRecord(bound.user.uid, now - 1800, apple, 80)
        BoundScale.openFromBindResult(DeviceKorreDetailActivity::class.java)

        val page = open(FoodScaleMeasureH5Activity::class.java)
        assertTrue(bound.scale.foodHistory.isEmpty())
        PageScript(page.browserView!!)
        val records = bound.server.store.account(bound.accountId).foodRecords.sortedBy { it.get("timeStamp").asLong }
        assertEquals(listOf("Apple 150", "Apple 80"), records.map { it.get("foodName").asString + " " + it.get("weight").asString })
        assertTrue(FoodScaleMeasureH5Activity.foodWeightListH5.isEmpty())
    }
}
