/*
 * Drives the home tab's body-data section and its two ordering screens. The first test opens home
 * with one body record and waits for the tile grid. It then removes body fat and adds BMI on the
 * index screen, and removes the health tools module on the module screen. After calling the body
 * fragment's onResume, it expects the new tile list and module order. The second test changes the
 * cached language and JSON config between pause and resume of the module screen, checks that the
 * saved module keys stay untranslated, and restores both preferences in finally.
 */
package com.dornenex.oem.ui

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.dornenex.bodyindex.BodyFatItemType
import com.dornenex.oem.adapter.HealthBodyDataAdapter
import com.dornenex.xin.app.StartFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.AppPreferences

/**
 * From the home tab's sort icon the user takes body fat off the tiles and adds BMI, and from
 * "module sequence" takes the health tools off the home tab; back on the home tab the tiles and
 * modules follow the new choice and order.
 */
@RunWith(RobolectricTestRunner::class)
class BodyDataIndexSequenceTest {

    private fun RecyclerView.tap(position: Int, id: String) {
        // A RecyclerView creates view holders only after layout, so it is measured at a fixed 1080
        // px width and up to 4000 px height before findViewHolderForAdapterPosition is used.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
        findViewHolderForAdapterPosition(position)!!.itemView
            .findViewById<View>(resources.getIdentifier(id, "id", context.packageName)).performClick()
        StartFlow.idle()
    }

    @Test
    fun chosenIndicesShowOnHome() {
        val home = SignedInHome.open { account ->
            account.bodyData["i1"] = SignedInHome.bodyData("i1", System.currentTimeMillis() - 3_600_000L, 70.0, 18.4)
        }
        val body = home.mHealthFragment!!.mHealthBodyDataFragment!!
        val grid = body.requireView().findViewById<RecyclerView>(home.resources.getIdentifier("mHealthBodyDataSRV", "id", home.packageName))
        fun tiles() = (grid.adapter as HealthBodyDataAdapter).data.map { it.indexType }
        // waitFor returns once the lambda yields non-null, and takeIf turns an empty list into
        // null, so the wait lasts until tiles have loaded.
        StartFlow.waitFor { tiles().takeIf { it.isNotEmpty() } }
        assertEquals(listOf(BodyFatItemType.FAT.type, BodyFatItemType.MUSCLE.type, BodyFatItemType.WATER.type, BodyFatItemType.PROTEIN.type), tiles())

        body.requireView().findViewById<View>(home.resources.getIdentifier("iv_update_sort", "id", home.packageName)).performClick()
        val sort = SignedInHome.next(BodyDataIndexSequenceActivity::class.java)
        val added = StartFlow.view<RecyclerView>(sort, "rvAdded")
        val unAdded = StartFlow.view<RecyclerView>(sort, "rvUnAdded")
        added.tap(0, "mBodyModelActionIV") // body fat off
        unAdded.tap(unAdded.adapter!!.itemCount - 2, "mBodyModelActionIV") // BMI (last before body fat) on
        // Finishing the screens does not take the home activity through its lifecycle in this
        // test, so the fragment's onResume is called directly below.
        sort.finish()
        body.requireView().findViewById<View>(home.resources.getIdentifier("cs_module_sequence", "id", home.packageName)).performClick()
        val modules = SignedInHome.next(BodyModelSequenceActivity::class.java)
        StartFlow.view<RecyclerView>(modules, "rvAdded").tap(3, "mBodyModelActionIV") // health tools off
        modules.finish()

        // the user comes back to the home screen
        home.mHealthFragment!!.mHealthBodyDataFragment!!.onResume()
        // Body fat is gone, the other three keep their order, and BMI is appended at the end.
        assertEquals(listOf(BodyFatItemType.MUSCLE.type, BodyFatItemType.WATER.type, BodyFatItemType.PROTEIN.type, BodyFatItemType.BMI.type), tiles())
        val container = body.requireView().findViewById<ViewGroup>(home.resources.getIdentifier("ll_module_container", "id", home.packageName))
        val modulesShown = (0 until container.childCount).map { home.resources.getResourceEntryName(container.getChildAt(it).id) }
        // Only children whose ids start with ll_module_ are compared, and health tools no longer
        // appears among them.
        assertEquals(listOf("ll_module_weight", "ll_module_body_composition", "ll_module_body_data"), modulesShown.filter { it.startsWith("ll_module_") })
    }

    @Test
    fun moduleChoiceAfterLanguageChangeIsSaved() {
        val home = SignedInHome.open()
        val body = home.mHealthFragment!!.mHealthBodyDataFragment!!
        body.requireView().findViewById<View>(home.resources.getIdentifier("cs_module_sequence", "id", home.packageName)).performClick()
        val modules = SignedInHome.next(BodyModelSequenceActivity::class.java)
        // the user switches the app to German elsewhere and comes back to the screen
        val cached = AppPreferences.getCachedLanguageJson()
        val config = AppPreferences.getJsonConfig()
        try {
            // Pausing and resuming through Instrumentation mimics the user leaving the screen and
            // coming back.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(modules)
            val german = JSONObject(mapOf("TI_ZHONG" to "Gewicht", "Body_Composition" to "Körperzusammensetzung",
                "SHEN_TI_SHU_JU" to "Körperdaten", "JIAN_KANG_GONG_JU" to "Gesundheitstools"))
            AppPreferences.setCachedLanguageJson(german.toString())
            AppPreferences.setJsonConfig(german)
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(modules)
            StartFlow.view<RecyclerView>(modules, "rvAdded").tap(3, "mBodyModelActionIV") // health tools off
            // The saved keys are the language-independent ones, even though the labels shown were
            // German.
            assertEquals(listOf("TI_ZHONG", "Body_Composition", "SHEN_TI_SHU_JU"), BodyModelSequenceActivity.getEnabledModuleKeys())
        } finally {
            AppPreferences.setCachedLanguageJson(cached)
            AppPreferences.setJsonConfig(config)
        }
    }
}
