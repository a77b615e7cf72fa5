package com.dornenex.device.ui.ota

import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.open
import com.dornenex.device.BoundScale.Companion.openSettings
import com.dornenex.device.BoundScale.Companion.tap
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.ui.deviceinfo.AboutDeviceActivity
import com.dornenex.xin.device.R
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Firmware update of a connected Morre coffee scale from its about screen: the scale takes the image of the release's
 * zip (DFU through DeviceManager3 and MorreBusiness); a release whose zip holds no image is refused.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MorreUploadTest {

    private val bound = BoundScale.kitchen(BoundScale.morreConfig(), "CF:E9:00:00:00:57")
    private val image = ByteArray(300) { (it * 3).toByte() }

    @After
    fun tearDown() = bound.release()

    /** Taps "upgrade" on the upload screen of the scale, opened by the update check of its about screen for a release 2.0.1 whose zip holds [entries]. */
    private fun upgrade(entries: Map<String, ByteArray>) {
        bound.bind()
        val zip = ByteArrayOutputStream()
        ZipOutputStream(zip).use { z -> entries.forEach { z.putNextEntry(ZipEntry(it.key)); z.write(it.value); z.closeEntry() } }
        bound.server.store.files["fw/mc-2.0.1.zip"] = zip.toByteArray()
        val release = JsonObject()
        release.addProperty("productType", bound.scale.modelNumber)
        release.addProperty("version", "2.0.1")
        release.addProperty("zipFilePath", bound.server.baseUrl() + "/oss/fw/mc-2.0.1.zip")
        bound.server.store.firmware.add(release)
        tap(openSettings(bound.openMorreDetail()).findViewById(R.id.mDeviceDeviceInfoSettingBar))
        tap(open(AboutDeviceActivity::class.java).findViewById(R.id.mUserOTAOrDFUTv))
        tap(open(DeviceUploadActivity::class.java).findViewById(R.id.mConfirmEventSB))
    }

    private fun ended(ui: DeviceUploadActivity.Companion.UIType) {
        runCatching { waitFor { (DeviceUploadActivity.uiType == ui.uiType).takeIf { it } } }
        assertEquals(ui.uiType, DeviceUploadActivity.uiType)
    }

    @Test
    fun theScaleTakesTheFirmwareImage() {
        upgrade(mapOf("mc-2.0.1.bin" to image))
        ended(DeviceUploadActivity.Companion.UIType.DeviceUploadSuccess)
        assertArrayEquals(image, bound.scale.firmwareReceived)
    }

    @Test
    fun aZipWithoutAnImageIsRefused() {
        upgrade(emptyMap())
        ended(DeviceUploadActivity.Companion.UIType.DeviceUploadFail)
        assertEquals(0, bound.scale.firmwareReceived.size)
    }
}
