package com.dornenex.device.ui.manager.detail

import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.ui.manager.dorre.DeviceDorreDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.WeightUnitFormatter

/**
 * The detail screen of a bound Dorre scale: the scale reports its bind mode, the screen starts the
 * measurement, syncs time and unit and reads the member's history; a locked weighing is uploaded
 * for the current user.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceDorreDetailTest {

    private val bound = BoundScale(BoundScale.dorreConfig(), "CF:E9:55:66:77:03")

    @After
    fun tearDown() = bound.release()

    @Test
    fun aWeighingOnABoundDorreScaleIsUploaded() {
        bound.bind()
        bound.holdingTheUser()
        val detail = bound.openConnectedDetail(DeviceDorreDetailActivity::class.java)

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
