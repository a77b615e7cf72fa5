package com.dornenex.device.ui.manager.detail

import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.open
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.ui.manager.DeviceDetailLauncher
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.vo.DeviceConfigVo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import unnamed.AppPreferences
import unnamed.DeviceManager

/**
 * The detail screen of a bound Torre scale, opened as the device list opens it: DeviceCommandSender
 * hands the found scale to DeviceController, and the screen shows it connected.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceTorreDetailTest {

    private val bound = BoundScale(DeviceConfigVo().apply {
        id = 301
        deviceName = "TorreScale"
        deviceType = PPScaleDefine.PPDeviceType.PPDeviceTypeCF.ordinal
        deviceProtocolType = PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeTorre.type
        deviceConnectType = PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeDirect.type
    }, "CF:E8:55:66:77:01")

    @After
    fun tearDown() = bound.release()

    @Test
    fun boundTorreScaleConnects() {
        bound.bind()
        DeviceDetailLauncher.startDetailActivity(RuntimeEnvironment.getApplication(), bound.scale.mac)
        val detail = open(DeviceTorreDetailActivity::class.java)
        waitFor { detail.isConnect.takeIf { it } }
        assertEquals(PPScaleDefine.PPDevicePeripheralType.PeripheralTorre, DeviceManager.getDeviceModel()?.devicePeripheralType)
        assertEquals(AppPreferences.translate("YI"), detail.mDeviceDetailConnectTV?.text?.toString())
    }
}
