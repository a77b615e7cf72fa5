package com.dornenex.device.ui.manager.detail

import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.device.ui.manager.dorre.DeviceDorreDetailActivity
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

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
        bound.bind().holdingTheUser().weighOnDetail(DeviceDorreDetailActivity::class.java)
    }
}
