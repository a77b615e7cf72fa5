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

/**
 * The detail screen of a bound Forre scale: it connects through ForreScaleHelper, listens for
 * weighings, and a locked weighing on the scale is uploaded for the current user.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceForreDetailTest {

    private val bound = BoundScale(BoundScale.forreConfig(), "CF:E9:55:66:77:02")

    @After
    fun tearDown() = bound.release()

    @Test
    fun aWeighingOnTheForreScaleIsUploaded() {
        bound.bind()
        bound.openConnectedDetail(DeviceForreDetailActivity::class.java)

        bound.scale.weightKg = 58.6
        bound.scale.impedance = 530
        bound.scale.heartRate = 72
        bound.scale.locked = true
        bound.scale.weigh()
        val uploaded = waitFor { bound.server.store.accounts[bound.accountId]?.bodyData?.values?.firstOrNull() }
        assertEquals(bound.user.uid, uploaded.get("uid").asString)
        assertEquals(58.6, uploaded.get("weightKg").asDouble, 0.01)
    }
}
