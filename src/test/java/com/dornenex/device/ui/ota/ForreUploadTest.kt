package com.dornenex.device.ui.ota

import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.device.ui.manager.detail.DeviceForreDetailActivity
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Firmware update of a connected Forre scale from its about screen: the scale takes the image of the release's
 * zip (DFU through ForreScaleHelper and the Forre delegate); a release whose zip holds no image is refused.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ForreUploadTest {

    private val bound = BoundScale(BoundScale.forreConfig(), "CF:E9:55:66:77:07")
    private val image = ByteArray(300) { (it * 13).toByte() }

    @After
    fun tearDown() = bound.release()

    @Test
    fun theScaleTakesTheFirmwareImage() = bound.takesTheFirmwareImage("fr", image) { bound.bind().openConnectedDetail(DeviceForreDetailActivity::class.java) }

    @Test
    fun aZipWithoutAnImageIsRefused() = bound.refusesAZipWithoutAnImage("fr") { bound.bind().openConnectedDetail(DeviceForreDetailActivity::class.java) }
}
