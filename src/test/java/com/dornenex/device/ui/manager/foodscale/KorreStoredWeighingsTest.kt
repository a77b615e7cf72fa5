package com.dornenex.device.ui.manager.foodscale

import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.xin.device.R
import com.dornenex.device.BoundScale.Companion.open
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.ui.manager.detail.FoodScaleMeasureH5Activity
import com.dornenex.device.ui.manager.foodscale.korre.DeviceKorreDetailActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.StandInScale

/**
 * The weighings a Korre scale stored for the user while the phone was away: bound through the screens and opened
 * from the bind result, the detail screen's start-up reads them off the scale (which drops them) and opens the
 * food-select page, which records them on the server; the page asks the app for them through its JS bridge and
 * gets each with its food's id and weight.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KorreStoredWeighingsTest {

    private val bound = BoundScale.kitchen(BoundScale.korreConfig(), "CF:E8:55:66:77:66")

    @After
    fun tearDown() = bound.release()

    @Test
    fun theStoredWeighingsGoToTheFoodSelectPage() {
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
        page.jsInterface!!.sendDataToAndroid("""{"order":"GETFOODLIST"}""")
        val answer = waitFor { shadowOf(page.browserView).lastLoadedUrl?.takeIf { it.startsWith("javascript:getFoodList(") } }
        val list = JsonParser.parseString(answer.removePrefix("javascript:getFoodList(").removeSuffix(")")).asJsonObject.getAsJsonArray("data")
        assertEquals(listOf("apple01" to 150.0, "apple01" to 80.0), list.map { it.asJsonObject.let { w -> w.get("foodId").asString to w.get("foodWeight").asDouble } })
    }
}
