package com.dornenex.device.ui.manager.foodscale.morre

import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.open
import com.dornenex.device.BoundScale.Companion.row
import com.dornenex.device.BoundScale.Companion.started
import com.dornenex.device.BoundScale.Companion.tap
import com.dornenex.device.ui.common.DeviceKorreAccountManagerActivity
import com.dornenex.device.ui.manager.foodscale.DeviceDetailFoodScaleBaseActivity
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.xin.device.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * J27 on a Morre coffee scale: the coffee detail screen, opened as the device list opens it, finds
 * and connects the bound scale and shows it connected; an espresso the scale brews shows its weight
 * and, once finished, is uploaded as a brew record with the ratio and removed weight of the brew (18 g of
 * powder, 40 g of water, 36 g in the cup: 1:2.0, 22 g); once the start-up reads are answered the device
 * users open; the history entry opens that scale's history, where "brew again" sets the record's
 * ratio on the scale.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceMorreDetailActivityTest {

    private val bound = BoundScale.kitchen(BoundScale.morreConfig("863A"), "CF:E9:00:00:00:33")

    @After
    fun tearDown() = bound.release()

    @Test
    fun theScaleIsConnectedAndItsHistoryOpens() {
        bound.bind()
        val detail = bound.openMorreDetail()

        bound.scale.brewRatio = 16.0
        bound.scale.coffeePowder = 18.0
        bound.scale.coffeeWater = 40.0
        bound.brewEspresso(36)
        assertEquals("36", detail.mFoodMeasureValueCoffeeTV?.text.toString())
        val record = waitFor { bound.server.store.accounts[bound.accountId]!!.coffee.values.firstOrNull() }
        assertEquals(25, record.get("totalTime").asInt)
        assertEquals("2.0", record.get("powderLiquidRatio").asString)
        assertEquals(22.0, record.get("removedWeight").asDouble, 0.0)

        waitFor { DeviceDetailFoodScaleBaseActivity.isZhiLingFinish.takeIf { it } }
        tap(detail.mDeviceUserSettingBar!!)
        started(DeviceKorreAccountManagerActivity::class.java)

        detail.mCheckHistoryTV!!.performClick()
        val history = open(CoffeeHistoryActivity::class.java)
        assertEquals(bound.scale.mac, CoffeeHistoryActivity.address)
        bound.scale.brewRatio = 15.0
        tap(row(history.findViewById(R.id.mCoffeeHistoryRecyclerView), 0).findViewById(R.id.mBrewAgainBtn))
        waitFor { history.isFinishing.takeIf { it } }
        assertEquals(16.0, bound.scale.brewRatio, 0.0)
    }
}
