package com.dornenex.device.ui.bind

import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.started
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.ui.manager.DeviceChangeNickNameActivity
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.vo.DeviceConfigVo
import com.dornenex.ppbase.vo.PPUserModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.findStandIn

/**
 * Binding a Korre kitchen scale on the connect screen: the scale says it is fresh (mode 0), so the account's old
 * links are dropped, the account's users are deleted from the scale and its user is put on it (the 10 user frames),
 * its versions are read, it is bound on the server with its members, switched to bound (mode 1) and its clock is
 * set; then the nickname screen opens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KorreBindTest {

    private val bound = BoundScale(DeviceConfigVo().apply {
        id = 302
        code = "KF"
        deviceName = "KorreFood"
        deviceType = PPScaleDefine.PPDeviceType.PPDeviceTypeNutritional.ordinal
        deviceProtocolType = PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeKorre.type
        deviceConnectType = PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeDirect.type
    }, "CF:E8:55:66:77:41").apply { scale.kitchen = true }

    @After
    fun tearDown() = bound.release()

    @Test
    fun aFreshKorreScaleIsBoundAndHoldsTheUser() {
        bound.bind()
        bound.scale.firmwareVersion = "3.1.0"
        // an old user of this account, left on the scale
        bound.scale.users.add(PPUserModel.Builder().setUserID(bound.accountId).setMemberId("old").build())
        DeviceBindingConnectActivity.deviceInfo = findStandIn(bound.scale)
        Robolectric.buildActivity(DeviceBindingConnectActivity::class.java).setup()

        started(DeviceChangeNickNameActivity::class.java)
        assertEquals(1, bound.scale.mode)
        assertTrue(bound.scale.clockMillis > 0)
        assertEquals(listOf(bound.accountId to bound.user.uid), bound.scale.users.map { it.userID to it.memberID })
        val device = waitFor { bound.server.store.bindings[bound.accountId]?.get(bound.scale.mac) }
        assertEquals("3.1.0", device.get("firmwareRevision")?.asString)
    }
}
