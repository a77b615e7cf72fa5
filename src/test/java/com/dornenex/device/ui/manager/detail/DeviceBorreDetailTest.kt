package com.dornenex.device.ui.manager.detail

import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.WeightUnitFormatter

/**
 * The detail screen of a bound Borre scale: the scale reports its bind mode, the screen starts the
 * measurement, syncs time and unit and reads the member's history; a locked weighing is uploaded
 * for the current user.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceBorreDetailTest {

    private val bound = BoundScale(BoundScale.borreConfig(), "CF:E7:55:66:77:02")

    @After
    fun tearDown() = bound.release()

    @Test
    fun aWeighingOnABoundBorreScaleIsUploaded() {
        bound.bind()
        bound.holdingTheUser()
        val detail = bound.openConnectedDetail(DeviceBorreDetailActivity::class.java)

        bound.scale.weightKg = 71.3
        bound.scale.impedance = 480
        bound.scale.locked = true
        waitFor { bound.scale.weighingListener }
        bound.scale.weigh()
        val uploaded = waitFor { bound.server.store.accounts[bound.accountId]?.bodyData?.values?.firstOrNull() }
        assertEquals(bound.user.uid, uploaded.get("uid").asString)
        assertEquals(71.3, uploaded.get("weightKg").asDouble, 0.01)
        val shown = waitFor { detail.mDeviceDetailWeightValueACTV?.text?.toString()?.takeIf { it != "--" && it.isNotEmpty() } }
        assertEquals(WeightUnitFormatter.formatWeight(71.3), shown)
    }
}
