package com.dornenex.device.ui.manager.foodscale.lorre

import android.app.Application
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.open
import com.dornenex.device.BoundScale.Companion.row
import com.dornenex.device.BoundScale.Companion.tap
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.ui.common.FoodIconSelectionActivity
import com.dornenex.device.ui.common.FoodManagerActivity
import com.dornenex.device.ui.manager.foodscale.DeviceDetailFoodScaleBaseActivity
import com.dornenex.xin.device.R
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import unnamed.AppPreferences
import unnamed.StandInScale
import unnamed.ToastConfig
import unnamed.ToastUtils

/**
 * The foods of a Lorre scale: the detail screen reads the list the scale holds when it connects; food management
 * shows those foods and, leaving its edit mode, writes the list back to the scale; a scale that is full refuses the
 * list and the screen says it failed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LorreFoodManagementTest {

    private val bound = BoundScale.kitchen(BoundScale.lorreConfig(), "CF:E8:55:66:77:41")

    @After
    fun tearDown() = bound.release()

    @Test
    fun theScaleFoodsAreReadAndWrittenBack() {
        bound.bind()
        ToastUtils.init(RuntimeEnvironment.getApplication(), ToastConfig())
        for ((id, name) in listOf("apple01" to "Apple", "pear02" to "Pear")) {
            bound.server.store.foodBank.add(JsonObject().apply { addProperty("foodId", id); addProperty("foodName", name) })
        }
        bound.scale.foods += listOf(StandInScale.Food(1, "apple01", 3), StandInScale.Food(2, "pear02", 4))
        val detail = bound.openDetail(DeviceLorreDetailActivity::class.java)
        waitFor { DeviceDetailFoodScaleBaseActivity.isZhiLingFinish.takeIf { it } }
        assertEquals(listOf("apple01", "pear02"), DeviceDetailFoodScaleBaseActivity.foodNumberList?.map { it.foodRemoteId })

        tap(detail.mFoodManagerTipsTV!!)
        val manager = open(FoodManagerActivity::class.java)
        waitFor { manager.mAdapter.count.takeIf { it == 2 } }
        bound.scale.foods.clear()
        tap(manager.getTitleBar()!!.rightView)
        tap(manager.getTitleBar()!!.rightView)
        waitFor { bound.scale.foods.map { it.remoteId }.takeIf { it == listOf("apple01", "pear02") } }

        bound.scale.foodCapacity = 1
        tap(manager.getTitleBar()!!.rightView)
        tap(manager.getTitleBar()!!.rightView)
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == AppPreferences.translate("SHI_BAI") } }
        assertEquals(listOf("apple01"), bound.scale.foods.map { it.remoteId })
    }

    @Test
    fun deletingAMovedFoodDeletesThatFood() {
        val manager = openAppleAndPear()
        tap(manager.getTitleBar()!!.rightView)

        // the user drags Apple below Pear, then taps Apple's delete icon
        val apple = moveAppleBelowPear(manager)
        apple.itemView.findViewById<android.view.View>(R.id.mFoodManagerDeleteIV).performClick()
        assertEquals(listOf("Pear"), manager.mAdapter.data.map { it.foodScaleData?.foodName })
    }

    @Test
    fun theIconOfAMovedFoodOpensThatFood() {
        val manager = openAppleAndPear()

        // Apple is moved below Pear, then its icon is tapped
        val apple = moveAppleBelowPear(manager)
        apple.itemView.findViewById<android.view.View>(R.id.mFoodIcon).performClick()
        assertEquals("Apple", FoodIconSelectionActivity.foodName)
    }

    /** Binds the scale holding Apple and Pear and opens its food list from the detail screen. */
    private fun openAppleAndPear(): FoodManagerActivity {
        bound.bind()
        for ((id, name) in listOf("apple01" to "Apple", "pear02" to "Pear")) {
            bound.server.store.foodBank.add(JsonObject().apply { addProperty("foodId", id); addProperty("foodName", name) })
        }
        bound.scale.foods += listOf(StandInScale.Food(1, "apple01", 3), StandInScale.Food(2, "pear02", 4))
        val detail = bound.openDetail(DeviceLorreDetailActivity::class.java)
        waitFor { DeviceDetailFoodScaleBaseActivity.isZhiLingFinish.takeIf { it } }
        tap(detail.mFoodManagerTipsTV!!)
        val manager = open(FoodManagerActivity::class.java)
        waitFor { manager.mAdapter.count.takeIf { it == 2 } }
        return manager
    }

    /** Moves Apple's row below Pear's without rebinding it, and returns Apple's row. */
    private fun moveAppleBelowPear(manager: FoodManagerActivity): RecyclerView.ViewHolder {
        val list = manager.mFoodManagerRV!!
        row(list, 1)
        val apple = list.findViewHolderForAdapterPosition(0)!!
        manager.mAdapter.swipeMove(apple, list.findViewHolderForAdapterPosition(1)!!)
        row(list, 1)
        return apple
    }
}
