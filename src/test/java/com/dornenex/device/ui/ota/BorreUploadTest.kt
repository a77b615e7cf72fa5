package com.dornenex.device.ui.ota

import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.openUploadFromAbout
import com.dornenex.device.BoundScale.Companion.tap
import com.dornenex.device.BoundScale.Companion.uploadEnded
import com.dornenex.xin.device.R
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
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

    /** Taps "upgrade" on the upload screen of the scale, opened from its about screen for a release 2.0.1 whose zip holds [entries]. */
    private fun upgrade(entries: Map<String, ByteArray>) {
        bound.releaseOnServer("br-2.0.1.zip", entries)
        tap(openUploadFromAbout(bound.openBorreDetailAfterABind()).findViewById(R.id.mConfirmEventSB))
    }

    @Test
    fun theScaleTakesTheFirmwareImage() {
        upgrade(mapOf("br-2.0.1.bin" to image))
        uploadEnded(DeviceUploadActivity.Companion.UIType.DeviceUploadSuccess)
        assertArrayEquals(image, bound.scale.firmwareReceived)
    }

    @Test
    fun aZipWithoutAnImageIsRefused() {
        upgrade(emptyMap())
        uploadEnded(DeviceUploadActivity.Companion.UIType.DeviceUploadFail)
        assertEquals(0, bound.scale.firmwareReceived.size)
    }
}
