package com.dornenex.oem.ui.fragment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.mvpbase.camerax.FoodAiRecognitionActivity
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.mvpbase.ui.WebBrowserActivity
import com.dornenex.oem.adapter.HealthFoodDataAdapter
import com.dornenex.oem.ui.HomeActivity
import com.dornenex.oem.ui.SignedInHome
import com.dornenex.xin.app.StartFlow
import com.google.gson.JsonObject
import com.king.camera.scan.CameraScan
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import unnamed.AppPreferences
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The diet tab adds up today's food records kept by the server against the calorie target,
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
        val diet = dietTab(home)
        fun <V : View> v(name: String): V = diet.findViewById(home.resources.getIdentifier(name, "id", home.packageName))
        StartFlow.waitFor { v<TextView>("mFoodCardEatKcalTV").text.takeIf { it == "750" } }
        assertEquals("750", v<TextView>("mFoodCardEatKcalTV").text.toString())
        assertEquals("1500", v<TextView>("mFoodCardTargetIntakeValueTV").text.toString())
        assertEquals("750", v<TextView>("mFoodCardCanEatValueTV").text.toString())

        openAiScan(home, diet)
    }

    /** The calorie row's seven-day chart shows today first, however often the row is bound again. */
    @Test
    fun calorieChartKeepsTodayFirstOnRebind() {
        val today = SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(Date())
        val home = SignedInHome.open { account ->
            account.foodRecords.add(JsonObject().apply {
                addProperty("uid", AppPreferences.getUid()); addProperty("yyyyMMddTime", today); addProperty("calorie", 750)
            })
        }
        val rv = dietTab(home).findViewById<RecyclerView>(home.resources.getIdentifier("mFoodReportDataRV", "id", home.packageName))
        fun first() = (rv.findViewHolderForAdapterPosition(0) as? HealthFoodDataAdapter.FoodDetailKcalItemViewHolder)
            ?.mLineChart?.data?.getDataSetByIndex(0)?.getEntryForIndex(0)?.y
        StartFlow.waitFor { first()?.takeIf { it > 0f } }
        for (bind in 1..2) {
            rv.adapter!!.notifyDataSetChanged()
            StartFlow.idle()
            assertEquals(750f, first())
        }
    }

    /** A barcode typed on the AI scan's barcode tab opens the food-select page: the food the server holds under it, or "not found". */
    @Test
    fun scannedBarcodeShowsTheFoodHeldUnderIt() {
        val home = SignedInHome.open {
            StartFlow.server!!.store.foodBank.add(JsonObject().apply { addProperty("foodId", "oat01"); addProperty("foodName", "Rolled oats"); addProperty("upc", "4006381333931") })
        }
        // as at the app's process start: the manifest's providers (ML Kit's among them) run; the camera screen is
        // created and resumed without running the main looper: the camera start it posts needs a camera
        StartFlow.startProviders()
        val camera = Robolectric.buildActivity(FoodAiRecognitionActivity::class.java, openAiScan(home, dietTab(home))).create().start().resume().get()
        StartFlow.view<View>(camera, "recognition_barcode_layout").performClick()
        fun page(code: String): String {
            StartFlow.view<EditText>(camera, "recognition_barcode_input_edittext").setText(code)
            StartFlow.view<View>(camera, "recognition_barcode_input_search").performClick()
            val url = shadowOf(camera).nextStartedActivity.getStringExtra(WebBrowserActivity.INTENT_KEY_IN_URL)!!
            // the page's route (after #/) is what the web page asks the server for
            return URL(url.replace("/#/", "/")).readText()
        }
        assertTrue(page("4006381333931").contains(">Rolled oats<"))
        assertTrue(page("5012345678900").contains(">not found<"))
    }

    /** A scanned device code whose qrCodeId is empty is refused with the invalid-code toast. */
    @Test
    fun scannedCodeWithoutQrCodeIdIsRefused() {
        val home = SignedInHome.open()
        dietTab(home)
        val diet = home.supportFragmentManager.fragments.filterIsInstance<DietFragment>().single()
        @Suppress("DEPRECATION")
        diet.onActivityResult(BaseActivity.Companion.ResultCode.REQUEST_CODE_SCAN_CODE.code, Activity.RESULT_OK,
            Intent().putExtra(CameraScan.SCAN_RESULT, """{"qrCodeId":null}"""))
        StartFlow.idle()
        assertEquals(AppPreferences.translate("ER_WEI_MA_CUO_WU"), ShadowToast.getTextOfLatestToast())
    }

    private fun dietTab(home: HomeActivity): View {
        StartFlow.view<RecyclerView>(home, "mHomeNavigationRV").findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        StartFlow.idle(500)
        return home.supportFragmentManager.fragments.filterIsInstance<DietFragment>().single().requireView()
    }

    /** The camera icon of the diet tab, once the camera is allowed: the intent of the AI scan it opens. */
    private fun openAiScan(home: HomeActivity, diet: View): Intent {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        diet.findViewById<View>(home.resources.getIdentifier("iv_ai_scan", "id", home.packageName)).performClick()
        StartFlow.idle(100)
        return SignedInHome.opened(FoodAiRecognitionActivity::class.java)
    }
}
