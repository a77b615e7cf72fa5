package com.dornenex.device.ui.ota

import android.app.Application
import com.dornenex.device.BoundScale
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Firmware update of a Borre scale bound through the app's screens, from its about screen: the upload screen reads
 * the scale's battery, then the scale takes the image of the release's zip (DFU through DeviceSdkFacade and
 * BorreScaleController); a release whose zip holds no image is refused.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BorreUploadTest {

    private val bound = BoundScale(BoundScale.borreConfig(), "CF:E7:55:66:77:57")
    private val image = ByteArray(300) { (it * 7).toByte() }

    @After
    fun tearDown() = bound.release()

    @Test
    fun theScaleTakesTheFirmwareImage() = bound.takesTheFirmwareImage("br", image) { bound.openBorreDetailAfterABind() }

    @Test
    fun aZipWithoutAnImageIsRefused() = bound.refusesAZipWithoutAnImage("br") { bound.openBorreDetailAfterABind() }
}
