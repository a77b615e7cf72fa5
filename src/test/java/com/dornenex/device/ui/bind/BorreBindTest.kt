package com.dornenex.device.ui.bind

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.started
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.ui.manager.DeviceChangeNickNameActivity
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.vo.DeviceConfigVo
import com.dornenex.xin.device.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubserver.StubServer
import unnamed.BleClient
import unnamed.DeviceConfigRepository2
import unnamed.DeviceManager
import unnamed.StandInScale

/**
 * Binding a Borre scale as a new user does: the bind scan finds it, the connect screen reads its
 * bind mode (as from the factory), puts the account's users on it, reads its versions and binds it
 * on the server; the scale then holds the bound mode and the user.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BorreBindTest {

    private val config = DeviceConfigVo().apply {
        id = 201
        code = "CF"
        deviceName = "BorreScale"
        deviceType = PPScaleDefine.PPDeviceType.PPDeviceTypeCF.ordinal
        deviceProtocolType = PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeBorre_A.type
        deviceConnectType = PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeDirect.type
        advLength = 21
        macAddressStart = 7
    }
    private val scale = StandInScale("BorreScale", "CF:E7:11:22:33:45", config)
    private val server = StubServer.start(0)

    @After
    fun tearDown() {
        DeviceManager.stopScan()
        BleClient.instance().removeScale(scale)
        BleClient.instance().release()
        server.stop()
    }

    @Test
    fun aFactoryBorreScaleIsBound() {
        val accountId = BoundScale.signIn(server)
        DeviceConfigRepository2.setDeviceConfigs(mutableListOf(config))
        BleClient.instance().addScale(scale)
        DeviceManager.initSdk(RuntimeEnvironment.getApplication(), true)
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        scale.firmwareVersion = "3.1.4"

        Robolectric.buildActivity(BindDeviceTypeGuideActivity::class.java).setup().get()
            .findViewById<View>(R.id.mBodyFatDeviceSettingBar).performClick()
        Robolectric.buildActivity(DeviceBindActivity::class.java, started(DeviceBindActivity::class.java)).setup()
        val connectIntent = started(DeviceBindingConnectActivity::class.java)
        Robolectric.buildActivity(DeviceBindingConnectActivity::class.java, connectIntent).setup()

        val bound = waitFor { server.store.bindings[accountId]?.get(scale.mac) }
        assertEquals(201, bound.get("deviceSettingId").asInt)
        started(DeviceChangeNickNameActivity::class.java)
        assertEquals(1, scale.mode)
    }
}
