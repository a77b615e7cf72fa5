package com.dornenex.device.ui.bind

import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.started
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.ui.manager.DeviceChangeNickNameActivity
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.vo.DeviceConfigVo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.findStandIn

/**
 * Binding a Forre scale on the connect screen: once writable, its versions are read from the scale
 * and the device is bound on the server with them; then the nickname screen opens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ForreBindTest {

    private val bound = BoundScale(DeviceConfigVo().apply {
        id = 402
        code = "FR"
        deviceName = "ForreScale"
        deviceType = PPScaleDefine.PPDeviceType.PPDeviceTypeCF.ordinal
        deviceProtocolType = PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeForre.type
        deviceConnectType = PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeDirect.type
    }, "CF:E9:55:66:77:03")

    @After
    fun tearDown() = bound.release()

    @Test
    fun aForreScaleIsBoundWithItsVersions() {
        bound.bind()
        bound.scale.firmwareVersion = "5.0.2"
        DeviceBindingConnectActivity.deviceInfo = findStandIn(bound.scale)
        Robolectric.buildActivity(DeviceBindingConnectActivity::class.java).setup()

        started(DeviceChangeNickNameActivity::class.java)
        val device = waitFor { bound.server.store.bindings[bound.accountId]?.get(bound.scale.mac) }
        assertEquals("5.0.2", device.get("firmwareRevision")?.asString)
    }
}
