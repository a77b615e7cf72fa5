package com.dornenex.device.ui.manager.foodscale.morre

import android.app.Application
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.idleFor
import com.dornenex.device.BoundScale.Companion.open
import com.dornenex.device.BoundScale.Companion.row
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.ui.manager.DeviceDetailLauncher
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.vo.DeviceConfigVo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** An espresso brewed on the Morre scale, opened from its history, shows each weight once with its unit. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CoffeeRecordValuesTest {

    private val bound = BoundScale(DeviceConfigVo().apply {
        id = 404
        code = "MC"
        deviceName = "MorreCoffee"
        deviceType = PPScaleDefine.PPDeviceType.PPDeviceTypeCoffee.ordinal
        deviceProtocolType = PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeMorre.type
        deviceConnectType = PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeDirect.type
    }, "CF:E9:00:00:00:34").apply { scale.kitchen = true }

    @After
    fun tearDown() = bound.release()

    @Test
    fun recordShowsTheLiquidWeightOnce() {
        bound.bind()
        DeviceDetailLauncher.startDetailActivity(RuntimeEnvironment.getApplication(), bound.scale.mac)
        val detail = open(DeviceMorreDetailActivity::class.java)
        waitFor(5000) { detail.mCoffeeFoodScaleConnectStatusSTV?.isSelected?.takeIf { it } }
        bound.scale.coffeeMode = 2
        bound.scale.foodWeight = 36
        for ((stage, timer) in listOf(4 to 0, 5 to 12, 6 to 25)) {
            bound.scale.coffeeStage = stage
            bound.scale.coffeeTimer = timer
            bound.scale.notifyCoffeeState()
            idleFor(100)
        }
        waitFor { bound.server.store.accounts[bound.accountId]!!.coffee.values.firstOrNull() }

        detail.mCheckHistoryTV!!.performClick()
        val history = open(CoffeeHistoryActivity::class.java)
        val list = history.findViewById<RecyclerView>(history.resources.getIdentifier("mCoffeeHistoryRecyclerView", "id", history.packageName))
        row(list, 0).performClick()
        val record = open(DeviceMorreCoffeeRecordActivity::class.java)
        val values = record.findViewById<RecyclerView>(record.resources.getIdentifier("rvBrewingData", "id", record.packageName))
        val value = row(values, 0).findViewById<TextView>(record.resources.getIdentifier("tvValue", "id", record.packageName))
        assertEquals("36 g", value.text.toString())
    }
}
