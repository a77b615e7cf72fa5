package com.dornenex.oem.ui.fragment

import android.Manifest
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.mvpbase.camerax.FoodAiRecognitionActivity
import com.dornenex.oem.ui.SignedInHome
import com.dornenex.xin.app.StartFlow
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.AppPreferences
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * J15: the diet tab adds up today's food records kept by the server against the calorie target,
 * and its camera icon opens the AI food recognition once the camera is allowed.
 */
@RunWith(RobolectricTestRunner::class)
class DietTabTest {

    @Test
    fun todaysFoodAgainstTargetAndAiScan() {
        val today = SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(Date())
        val home = SignedInHome.open { account ->
            StartFlow.server!!.store.recommendKcal[AppPreferences.getUid()] = 1500
            for ((name, kcal) in listOf("oats" to 300, "rice" to 450)) {
                account.foodRecords.add(JsonObject().apply {
                    addProperty("uid", AppPreferences.getUid()); addProperty("yyyyMMddTime", today)
                    addProperty("foodName", name); addProperty("calorie", kcal); addProperty("weight", 100)
                })
            }
        }
        val tabs = StartFlow.view<RecyclerView>(home, "mHomeNavigationRV")
        tabs.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        StartFlow.idle(500)
        val diet = home.supportFragmentManager.fragments.filterIsInstance<DietFragment>().single().requireView()
        fun <V : View> v(name: String): V = diet.findViewById(home.resources.getIdentifier(name, "id", home.packageName))
        StartFlow.waitFor { v<TextView>("mFoodCardEatKcalTV").text.takeIf { it == "750" } }
        assertEquals("750", v<TextView>("mFoodCardEatKcalTV").text.toString())
        assertEquals("1500", v<TextView>("mFoodCardTargetIntakeValueTV").text.toString())
        assertEquals("750", v<TextView>("mFoodCardCanEatValueTV").text.toString())

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        v<View>("iv_ai_scan").performClick()
        StartFlow.idle(100)
        SignedInHome.opened(FoodAiRecognitionActivity::class.java)
    }
}
