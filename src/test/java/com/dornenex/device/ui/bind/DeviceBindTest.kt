package com.dornenex.device.ui.bind

import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.started
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.ui.manager.DeviceChangeNickNameActivity
import com.dornenex.xin.device.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.StubServer
import unnamed.StandInScale

/**
 * Binding a new scale: from the bind type screen the bind scan finds the stand-in scale and opens
 * it on the connect screen, whose presenter binds it to the signed-in account on the server; then
 * the nickname screen opens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceBindTest {

    private val mac = "CF:E6:55:66:77:01"
    private val config = BoundScale.coconutConfig()
    private val scale = StandInScale("ConnectFat", mac, config)
    private val server = StubServer.start(0)

    @After
    fun tearDown() {
        BoundScale.stopStandIns(scale, server)
    }

    @Test
    fun aScaleFoundByTheBindScanIsBoundOnTheServer() {
        val accountId = BoundScale.signIn(server)
        BoundScale.startStandIn(config, scale)

        // "add a body-fat scale" on the bind type screen opens the bind scan; the one scale found is opened on the connect screen
        BoundScale.bindFromTypeScreen(R.id.mBodyFatDeviceSettingBar)
        assertEquals(mac, DeviceBindingConnectActivity.deviceInfo?.deviceMac)
        val bound = waitFor { server.store.bindings[accountId]?.get(mac) }
        assertEquals(102, bound.get("deviceSettingId").asInt)
        // after the binding the nickname screen opens
        started(DeviceChangeNickNameActivity::class.java)
    }
}
