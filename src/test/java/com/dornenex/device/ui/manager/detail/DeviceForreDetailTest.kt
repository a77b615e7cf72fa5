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

/**
 * The detail screen of a bound Forre scale: it connects through ForreScaleHelper, listens for
 * weighings, and a locked weighing on the scale is uploaded for the current user.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceForreDetailTest {

    private val bound = BoundScale(DeviceConfigVo().apply {
        id = 402
        deviceName = "ForreScale"
        deviceType = PPScaleDefine.PPDeviceType.PPDeviceTypeCF.ordinal
        deviceProtocolType = PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeForre.type
        deviceConnectType = PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeDirect.type
    }, "CF:E9:55:66:77:02")

    @After
    fun tearDown() = bound.release()

    @Test
    fun aWeighingOnTheForreScaleIsUploaded() {
        bound.bind()
        DeviceDetailLauncher.startDetailActivity(RuntimeEnvironment.getApplication(), bound.scale.mac)
        val detail = open(DeviceForreDetailActivity::class.java)
        waitFor { detail.isConnect.takeIf { it } }

        bound.scale.weightKg = 58.6
        bound.scale.impedance = 530
        bound.scale.heartRate = 72
        bound.scale.locked = true
        bound.scale.weigh()
        val uploaded = waitFor { bound.server.store.accounts[bound.accountId]?.bodyData?.values?.firstOrNull() }
        assertEquals(bound.user.uid, uploaded.get("uid").asString)
        assertEquals(58.6, uploaded.get("weightKg").asDouble, 0.01)
    }
}
