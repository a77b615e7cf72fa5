package com.dornenex.device.ui.manager.detail

import android.app.Application
import com.dornenex.device.BoundScale
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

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
        bound.bind().holdingTheUser().weighOnDetail(DeviceBorreDetailActivity::class.java)
    }
}
