package com.dornenex.device.ui.ota

import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.device.ui.manager.dorre.DeviceDorreDetailActivity
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Firmware update of a connected Dorre scale from its about screen: the scale takes the image of the release's
 * zip (DFU through DeviceSyncManager and DorreBusiness); a release whose zip holds no image is refused.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DorreUploadTest {

    private val bound = BoundScale(BoundScale.dorreConfig(), "CF:E9:55:66:77:57")
    private val image = ByteArray(300) { (it * 11).toByte() }

    @After
    fun tearDown() = bound.release()

    @Test
    fun theScaleTakesTheFirmwareImage() = bound.takesTheFirmwareImage("dr", image) { bound.bind().openConnectedDetail(DeviceDorreDetailActivity::class.java) }

    @Test
    fun aZipWithoutAnImageIsRefused() = bound.refusesAZipWithoutAnImage("dr") { bound.bind().openConnectedDetail(DeviceDorreDetailActivity::class.java) }
}
