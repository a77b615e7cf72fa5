package com.dornenex.device.ui.manager

import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.ui.manager.detail.DeviceNormalDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.WeightUnitFormatter

/**
 * The detail screen of a bound body-fat scale, opened as the device list opens it: it connects to
 * the scale and, after the start-up sync, enables the entries that need it; a locked weighing is
 * uploaded for the current user and shown as the last result.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceDetailTest {

    private val bound = BoundScale(BoundScale.coconutConfig(), "CF:E6:55:66:77:11")

    @After
    fun tearDown() = bound.release()

    @Test
    fun aLockedWeighingBecomesTheLastResult() {
        bound.bind()
        val detail = bound.openConnectedDetail(DeviceNormalDetailActivity::class.java)
        // once the start-up sync is done, the entries that need the scale open up
        waitFor { detail.mDeviceUserSettingBar?.isEnabled?.takeIf { it } }

        bound.scale.weightKg = 62.4
        bound.scale.impedance = 520
        bound.scale.locked = true
        bound.scale.notifyMeasurement()
        val uploaded = waitFor { bound.server.store.accounts[bound.accountId]?.bodyData?.values?.firstOrNull() }
        assertEquals(bound.user.uid, uploaded.get("uid").asString)
        assertEquals(62.4, uploaded.get("weightKg").asDouble, 0.01)
        val shown = waitFor { detail.mDeviceDetailWeightValueACTV?.text?.toString()?.takeIf { it != "--" && it.isNotEmpty() } }
        assertEquals(WeightUnitFormatter.formatWeight(62.4), shown)
    }
}
