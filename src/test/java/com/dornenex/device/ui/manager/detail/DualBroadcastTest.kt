package com.dornenex.device.ui.manager.detail

import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.ppbase.PPScaleDefine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.AppPreferences

/**
 * A dual-broadcast scale, bound through the screens and opened from the bind result: the first reading it broadcasts
 * is answered with the app's unit and the current user, which the scale takes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DualBroadcastTest {

    private val bound = BoundScale(BoundScale.coconutConfig().apply {
        id = 103
        deviceName = "DualFat"
        deviceConnectType = PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeBroadcast.type
        deviceFuncType = PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeDualBroadcast.type
    }, "CF:E6:55:66:77:61")

    @After
    fun tearDown() = bound.release()

    @Test
    fun theScaleGetsUnitAndUserBack() {
        bound.bindAsANewUserWithProfile()
        AppPreferences.setWeightUnit("lb")
        BoundScale.openFromBindResult(DeviceNormalDetailActivity::class.java)

        bound.scale.weightKg = 60.2
        bound.scale.advertise()
        waitFor { bound.scale.userHeightCm.takeIf { it == 168 } }
        assertEquals(1, bound.scale.unitCode)
        assertEquals(0, bound.scale.userSex)
    }
}
