package com.dornenex.device.ui.ota

import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.open
import com.dornenex.device.BoundScale.Companion.openSettings
import com.dornenex.device.BoundScale.Companion.tap
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.ui.manager.dorre.DeviceDorreDetailActivity
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.xin.device.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.BleClient

/**
 * Wi-Fi update of a connected Dorre Wi-Fi scale from the firmware bar of its settings screen: the scale on a network
 * starts the update (the app closes the device screens and lets the scale go); without a network it is refused.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DorreWifiUploadTest {

    private val bound = BoundScale(BoundScale.dorreConfig().apply { deviceFuncType = PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeWifi.type }, "CF:E9:55:66:77:58")

    @After
    fun tearDown() = bound.release()

    /** Taps "upgrade" on the upload screen opened from the settings' firmware bar, the server holding a release 2.0.1; returns that screen. */
    private fun upgrade(joinedSsid: String?): DeviceUploadActivity {
        bound.bind()
        // the settings' check asks for the device's model, else its name: the same either way
        bound.scale.modelNumber = bound.config.deviceName!!
        bound.releaseOnServer()
        val settings = openSettings(bound.openConnectedDetail(DeviceDorreDetailActivity::class.java))
        bound.scale.joinedSsid = joinedSsid
        waitFor { (DeviceUploadActivity.uiType == DeviceUploadActivity.Companion.UIType.DeviceVersionHasUpload.uiType).takeIf { it } }
        tap(settings.findViewById(R.id.mCheckDeviceVersionSettingBar))
        val upload = open(DeviceUploadActivity::class.java)
        tap(upload.findViewById(R.id.mConfirmEventSB))
        return upload
    }

    @Test
    fun theScaleOnANetworkStartsTheUpdate() {
        val upload = upgrade("home")
        waitFor { upload.isFinishing.takeIf { it } }
        assertEquals(BleClient.STATUS_DISCONNECTED, BleClient.instance().getConnectStatus(bound.scale.mac))
    }

    @Test
    fun withoutANetworkTheUpdateIsRefused() {
        upgrade(null)
        runCatching { waitFor(5000) { (DeviceUploadActivity.uiType == DeviceUploadActivity.Companion.UIType.DeviceUploadFail.uiType).takeIf { it } } }
        assertEquals(DeviceUploadActivity.Companion.UIType.DeviceUploadFail.uiType, DeviceUploadActivity.uiType)
    }
}
