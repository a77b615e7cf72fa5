/*
 * Builds a firmware release in memory, a zip with a single cf-2.0.1.bin entry holding 300
 * generated bytes, puts it in the server's files and lists it among the firmware releases. Then it
 * walks the screens from the normal detail screen through settings and about to the upload screen
 * and confirms there. Success is judged by the upload screen's static uiType and by the bytes the
 * scale received matching the image exactly.
 */
package com.dornenex.device.ui.ota

import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.open
import com.dornenex.device.BoundScale.Companion.tap
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.ui.deviceinfo.AboutDeviceActivity
import com.dornenex.device.ui.manager.DeviceDetailLauncher
import com.dornenex.device.ui.manager.DeviceSettingActivity
import com.dornenex.device.ui.manager.detail.DeviceNormalDetailActivity
import com.dornenex.xin.device.R
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.ByteArrayOutputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * A firmware update of a connected V3 scale: the firmware screen (opened by the update check of
 * the about screen) downloads the release's zip from the server and sends the image in it to the
 * scale's OTA characteristic, then shows the success state.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceUploadTest {

    private val bound = BoundScale(BoundScale.coconutConfig(), "CF:E6:55:66:77:17")

    @After
    fun tearDown() = bound.release()

    @Test
    fun theFirmwareImageReachesTheScale() {
        bound.bind()
        // Byte i is i * 7 truncated to a byte, e.g. index 40 gives 280, kept as 24, so the content
        // varies and a reordered or shortened transfer fails assertArrayEquals.
        val image = ByteArray(300) { (it * 7).toByte() }
        val zip = ByteArrayOutputStream()
        ZipOutputStream(zip).use { it.putNextEntry(ZipEntry("cf-2.0.1.bin")); it.write(image); it.closeEntry() }
        bound.server.store.files["fw/cf-2.0.1.zip"] = zip.toByteArray()
        val release = JsonObject()
        release.addProperty("productType", "ConnectFat")
        release.addProperty("version", "2.0.1")
        // The path ends in the same fw/cf-2.0.1.zip key stored in files above.
        release.addProperty("zipFilePath", bound.server.baseUrl() + "/oss/fw/cf-2.0.1.zip")
        bound.server.store.firmware.add(release)

        DeviceDetailLauncher.startDetailActivity(RuntimeEnvironment.getApplication(), bound.scale.mac)
        val detail = open(DeviceNormalDetailActivity::class.java)
        // The title bar is tapped only after isConnect turns true, so the update starts with the
        // scale connected.
        waitFor { detail.isConnect.takeIf { it } }
        tap(detail.getTitleBar()!!.rightView)
        tap(open(DeviceSettingActivity::class.java).findViewById(R.id.mDeviceDeviceInfoSettingBar))
        tap(open(AboutDeviceActivity::class.java).findViewById(R.id.mUserOTAOrDFUTv))
        tap(open(DeviceUploadActivity::class.java).findViewById(R.id.mConfirmEventSB))

        // runCatching swallows a failed wait so the assertEquals below reports the actual uiType.
        runCatching { waitFor { (DeviceUploadActivity.uiType == DeviceUploadActivity.Companion.UIType.DeviceUploadSuccess.uiType).takeIf { it } } }
        assertEquals(DeviceUploadActivity.Companion.UIType.DeviceUploadSuccess.uiType, DeviceUploadActivity.uiType)
        assertArrayEquals(image, bound.scale.firmwareReceived)
    }
}
