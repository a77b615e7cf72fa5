package com.dornenex.device.ui.manager.foodscale.lorre

import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.tap
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.ppbase.PPScaleDefine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * J24 on a Lorre food scale: the detail screen, opened as the device list opens it, finds and
 * connects the bound scale, shows it connected, shows the weight the scale sends and uploads it;
 * its tare zeroes the scale and its unit key switches the scale's unit.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceLorreDetailActivityTest {

    private val bound = BoundScale.kitchen(BoundScale.lorreConfig(PPScaleDefine.PPDeviceAccuracyType.PPDeviceAccuracyTypePoint01G.type), "CF:E8:55:66:77:21")

    @After
    fun tearDown() = bound.release()

    @Test
    fun theScaleIsConnectedAndItsWeightShown() {
        bound.bind()
        val detail = bound.openLorreDetail()

        bound.scale.foodWeight = 1234
        bound.scale.locked = true
        bound.scale.notifyFoodWeight()
        waitFor(5000) { detail.mFoodMeasureValueTV?.text?.toString()?.takeIf { it == "123.4" } }
        tap(detail.mFoodScaleSaveSB!!)
        val record = waitFor { bound.server.store.accounts[bound.accountId]!!.foodRecords.firstOrNull() }
        assertEquals(123.4, record.get("weight").asDouble, 0.01)

        tap(detail.mToZeroSLL!!)
        waitFor(5000) { detail.mFoodMeasureValueTV?.text?.toString()?.takeIf { it == "0.0" } }
        tap(detail.mSwitchFoodScaleUnitSLL!!)
        waitFor(5000) { bound.scale.kitchenUnitCode.takeIf { it != 0 } }
    }
}
