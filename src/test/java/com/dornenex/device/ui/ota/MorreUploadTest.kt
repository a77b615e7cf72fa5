package com.dornenex.device.ui.ota

import android.app.Application
import com.dornenex.device.BoundScale
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Firmware update of a connected Morre coffee scale from its about screen: the scale takes the image of the release's
 * zip (DFU through MorreScaleManager and MorreBusiness); a release whose zip holds no image is refused.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MorreUploadTest {

    private val bound = BoundScale.kitchen(BoundScale.morreConfig(), "CF:E9:00:00:00:57")
    private val image = ByteArray(300) { (it * 3).toByte() }

    @After
    fun tearDown() = bound.release()

    @Test
    fun theScaleTakesTheFirmwareImage() = bound.takesTheFirmwareImage("mc", image) { bound.bind().openMorreDetail() }

    @Test
    fun aZipWithoutAnImageIsRefused() = bound.refusesAZipWithoutAnImage("mc") { bound.bind().openMorreDetail() }
}
