/*
 * The test puts a newer firmware release into the stub server's firmware list, opens the detail
 * screen of the bound scale and waits until it is connected. It then walks from the title bar's
 * right view to DeviceSettingActivity, the device info bar, AboutDeviceActivity and the update
 * check, ending on DeviceUploadActivity. The upload screen's state is read from the static
 * DeviceUploadActivity.uiType.
 */
package com.dornenex.device.ui.deviceinfo

import android.app.Application
import android.widget.TextView
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.open
import com.dornenex.device.BoundScale.Companion.tap
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.ui.manager.DeviceDetailLauncher
import com.dornenex.device.ui.manager.DeviceSettingActivity
import com.dornenex.device.ui.manager.detail.DeviceNormalDetailActivity
import com.dornenex.device.ui.ota.DeviceUploadActivity
import com.dornenex.xin.device.R
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * About the device, from the settings of a connected scale: it shows the scale's Bluetooth MAC,
 * and its update check asks the server, which knows a newer firmware: the firmware screen opens
 * offering that version.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AboutDeviceTest {

    private val bound = BoundScale(BoundScale.coconutConfig(), "CF:E6:55:66:77:16")

    @After
    fun tearDown() = bound.release()

    @Test
    fun theUpdateCheckOffersTheNewerFirmware() {
        bound.bind()
        val release = JsonObject()
        // The release is tagged productType ConnectFat and version 2.0.1. Its zip path is built
        // from the stub server's base URL.
        release.addProperty("productType", "ConnectFat")
        release.addProperty("version", "2.0.1")
        release.addProperty("zipFilePath", bound.server.baseUrl() + "/oss/fw/cf-2.0.1.zip")
        bound.server.store.firmware.add(release)

        DeviceDetailLauncher.startDetailActivity(RuntimeEnvironment.getApplication(), bound.scale.mac)
        val detail = open(DeviceNormalDetailActivity::class.java)
        // isConnect is polled until it is true, and only then is the settings route taken.
        waitFor { detail.isConnect.takeIf { it } }
        tap(detail.getTitleBar()!!.rightView)
        tap(open(DeviceSettingActivity::class.java).findViewById(R.id.mDeviceDeviceInfoSettingBar))
        val about = open(AboutDeviceActivity::class.java)
        // The about screen's MAC label must equal the scale's Bluetooth MAC exactly.
        assertEquals(bound.scale.mac, about.findViewById<TextView>(R.id.mMacAddressTV).text.toString())

        tap(about.findViewById(R.id.mUserOTAOrDFUTv))
        val upload = open(DeviceUploadActivity::class.java)
        // uiType is held on the companion, so it reflects the last DeviceUploadActivity shown. It
        // must be the DeviceVersionHasUpload type, the state for a newer version found.
        assertEquals(DeviceUploadActivity.Companion.UIType.DeviceVersionHasUpload.uiType, DeviceUploadActivity.uiType)
        // Only the end of the version label is checked, and it must finish with 2.0.1.
        assertTrue(upload.findViewById<TextView>(R.id.mDeviceVersionNameTV).text.endsWith("2.0.1"))
    }
}
