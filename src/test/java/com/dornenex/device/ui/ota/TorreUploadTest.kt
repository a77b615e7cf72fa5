package com.dornenex.device.ui.ota

import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.openUploadFromAbout
import com.dornenex.device.BoundScale.Companion.tap
import com.dornenex.device.BoundScale.Companion.uploadEnded
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.ui.manager.DeviceDetailBaseActivity
import com.dornenex.xin.device.R
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Firmware update of a connected Torre scale from its about screen: a BLE scale takes the image of the release's zip
 * (DFU through the vendor SDK's stand-in); a Wi-Fi scale on its network fetches the release from its server (Wi-Fi OTA)
 * while the app leaves the update screen, and ends holding it; one that lost its network refuses the Wi-Fi OTA.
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
        bound.releaseOnServer("tr-2.0.1.zip", mapOf("tr-2.0.1.bin" to image))
        val detail = bound.openTorreDetail()
        waitFor { DeviceDetailBaseActivity.mCurrentDeviceIsConnect.takeIf { it } }
        return openUploadFromAbout(detail)
    }

    private val image = ByteArray(300) { (it * 5).toByte() }

    @Test
    fun theScaleTakesTheFirmwareImage() {
        val upload = openUpload(0)
        tap(upload.findViewById(R.id.mConfirmEventSB))

        uploadEnded(DeviceUploadActivity.Companion.UIType.DeviceUploadSuccess)
        assertArrayEquals(image, bound.scale.firmwareReceived)
    }

    @Test
    fun aWifiOtaEndsWithTheScaleHoldingTheRelease() {
        val upload = openUpload(com.dornenex.ppbase.PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeWifi.type)
        bound.scale.serverFirmware = "2.0.1" to image
        tap(upload.findViewById(R.id.mConfirmEventSB))

        waitFor { upload.isFinishing.takeIf { it } }
        waitFor { bound.scale.firmwareVersion.takeIf { it == "2.0.1" } }
        assertArrayEquals(image, bound.scale.firmwareReceived)
    }

    @Test
    fun aWifiOtaWithoutANetworkFails() {
        val upload = openUpload(com.dornenex.ppbase.PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeWifi.type)
        bound.scale.joinedSsid = null
        tap(upload.findViewById(R.id.mConfirmEventSB))

        uploadEnded(DeviceUploadActivity.Companion.UIType.DeviceUploadFail, 5000)
    }
}
