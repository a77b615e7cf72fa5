package com.dornenex.device.ui.ota

import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.open
import com.dornenex.device.BoundScale.Companion.openSettings
import com.dornenex.device.BoundScale.Companion.tap
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.ui.deviceinfo.AboutDeviceActivity
import com.dornenex.device.ui.manager.DeviceDetailBaseActivity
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
 * Firmware update of a connected Torre scale from its about screen: a BLE scale takes the image of the release's zip
 * (DFU through the vendor SDK's stand-in); a Wi-Fi scale that lost its network refuses the Wi-Fi OTA.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TorreUploadTest {

    private lateinit var bound: BoundScale

    @After
    fun tearDown() = bound.release()

    /** The upload screen of the scale, opened by the update check of its about screen for a release 2.0.1. */
    private fun openUpload(funcType: Int): DeviceUploadActivity {
        bound = BoundScale(BoundScale.torreConfig(funcType), "CF:E8:55:66:77:27").bind()
        val zip = ByteArrayOutputStream()
        ZipOutputStream(zip).use { it.putNextEntry(ZipEntry("tr-2.0.1.bin")); it.write(image); it.closeEntry() }
        bound.server.store.files["fw/tr-2.0.1.zip"] = zip.toByteArray()
        val release = JsonObject()
        release.addProperty("productType", bound.scale.modelNumber)
        release.addProperty("version", "2.0.1")
        release.addProperty("zipFilePath", bound.server.baseUrl() + "/oss/fw/tr-2.0.1.zip")
        bound.server.store.firmware.add(release)
        val detail = bound.openTorreDetail()
        waitFor { DeviceDetailBaseActivity.mCurrentDeviceIsConnect.takeIf { it } }
        tap(openSettings(detail).findViewById(R.id.mDeviceDeviceInfoSettingBar))
        tap(open(AboutDeviceActivity::class.java).findViewById(R.id.mUserOTAOrDFUTv))
        return open(DeviceUploadActivity::class.java)
    }

    private val image = ByteArray(300) { (it * 5).toByte() }

    @Test
    fun theScaleTakesTheFirmwareImage() {
        val upload = openUpload(0)
        tap(upload.findViewById(R.id.mConfirmEventSB))

        runCatching { waitFor { (DeviceUploadActivity.uiType == DeviceUploadActivity.Companion.UIType.DeviceUploadSuccess.uiType).takeIf { it } } }
        assertEquals(DeviceUploadActivity.Companion.UIType.DeviceUploadSuccess.uiType, DeviceUploadActivity.uiType)
        assertArrayEquals(image, bound.scale.firmwareReceived)
    }

    @Test
    fun aWifiOtaWithoutANetworkFails() {
        val upload = openUpload(com.dornenex.ppbase.PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeWifi.type)
        bound.scale.joinedSsid = null
        tap(upload.findViewById(R.id.mConfirmEventSB))

        runCatching { waitFor(5000) { (DeviceUploadActivity.uiType == DeviceUploadActivity.Companion.UIType.DeviceUploadFail.uiType).takeIf { it } } }
        assertEquals(DeviceUploadActivity.Companion.UIType.DeviceUploadFail.uiType, DeviceUploadActivity.uiType)
    }
}
