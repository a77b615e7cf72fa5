package com.dornenex.device.ui.manager.foodscale

import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.xin.device.R
import com.dornenex.device.BoundScale.Companion.open
import com.dornenex.device.BoundScale.Companion.tap
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.ui.common.FoodManagerActivity
import com.dornenex.device.ui.manager.foodscale.korre.DeviceKorreDetailActivity
import com.dornenex.device.ui.manager.foodscale.lorre.DeviceLorreDetailActivity
import com.dornenex.ppbase.vo.DeviceConfigVo
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The server's two default foods, written to a Lorre or a Korre scale as a new user binds it through the screens,
 * each under its own number (01, 02) and id; the detail screen opened from the bind result reads them back, food
 * management lists both, and entering and leaving its edit mode writes them back without losing any.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KitchenFoodNumbersTest {

    private lateinit var bound: BoundScale

    @After
    fun tearDown() = bound.release()

    private fun foodsKeepTheirNumbersAndIds(config: DeviceConfigVo, mac: String, detailClass: Class<out DeviceDetailFoodScaleBaseActivity>) {
        bound = BoundScale.kitchen(config, mac)
        for ((id, image) in listOf("apple01" to 3, "pear02" to 4)) bound.server.store.foodBank.add(JsonObject().apply {
            addProperty("foodId", id); addProperty("foodName", id); addProperty("imageIndex", image); addProperty("servingWeightGrams", 100.0)
        })
        val held = listOf(1 to "apple01", 2 to "pear02")
        bound.bindAsANewUserWithProfile(R.id.mFoodDeviceSettingBar)
        waitFor(90000, 5) { bound.scale.foods.takeIf { it.size == 2 } }
        assertEquals(held, bound.scale.foods.map { it.number to it.remoteId })

        val detail = BoundScale.openFromBindResult(detailClass)
        waitFor { DeviceDetailFoodScaleBaseActivity.isZhiLingFinish.takeIf { it } }
        assertEquals(held, DeviceDetailFoodScaleBaseActivity.foodNumberList?.map { it.foodNo to it.foodRemoteId })
        tap(detail.mFoodManagerTipsTV!!)
        val manager = open(FoodManagerActivity::class.java)
        waitFor { manager.mAdapter.count.takeIf { it == 2 } }
        // once the list is written back, the screen reads the scale's list again
        val reads = listReads()
        tap(manager.getTitleBar()!!.rightView)
        tap(manager.getTitleBar()!!.rightView)
        waitFor { (listReads() > reads).takeIf { it } }
        assertEquals(held, bound.scale.foods.map { it.number to it.remoteId })
    }

    private fun listReads() = bound.scale.receivedWrites.count { it.second.contentEquals(byteArrayOf(0x0D, 0x02, 0x05, 0x00)) }

    @Test
    fun onALorreScale() = foodsKeepTheirNumbersAndIds(BoundScale.lorreConfig(), "CF:E8:55:66:77:64", DeviceLorreDetailActivity::class.java)

    @Test
    fun onAKorreScale() = foodsKeepTheirNumbersAndIds(BoundScale.korreConfig(), "CF:E8:55:66:77:65", DeviceKorreDetailActivity::class.java)
}
