package com.dornenex.device.ui.bind

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.started
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.BoundScale.Companion.open
import com.dornenex.device.ui.manager.dorre.DorreDeviceUserManagerActivity
import com.dornenex.ppbase.vo.PPUserModel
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
 * Binding a Dorre scale as a new user does: the bind scan finds it, the connect screen sets its
 * clock, finds no account on the server for it and clears the users the scale held; the scale's
 * user manager opens and binds it on the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DorreBindTest {

    private val config = DeviceConfigVo().apply {
        id = 401
        code = "CF"
        deviceName = "DorreScale"
        deviceType = PPScaleDefine.PPDeviceType.PPDeviceTypeCF.ordinal
        deviceProtocolType = PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeDorre.type
        deviceConnectType = PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeDirect.type
        advLength = 21
        macAddressStart = 7
    }
    private val scale = StandInScale("DorreScale", "CF:E9:11:22:33:46", config)
    private val server = StubServer.start(0)

    @After
    fun tearDown() {
        DeviceManager.stopScan()
        BleClient.instance().removeScale(scale)
        BleClient.instance().release()
        server.stop()
    }

    @Test
    fun aDorreScaleIsBoundAndItsUserManagerOpens() {
        val accountId = BoundScale.signIn(server)
        DeviceConfigRepository2.setDeviceConfigs(mutableListOf(config))
        BleClient.instance().addScale(scale)
        DeviceManager.initSdk(RuntimeEnvironment.getApplication(), true)
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        scale.users.add(PPUserModel.Builder().setUserID("another-account").setMemberId("m-9").build())

        Robolectric.buildActivity(BindDeviceTypeGuideActivity::class.java).setup().get()
            .findViewById<View>(R.id.mBodyFatDeviceSettingBar).performClick()
        Robolectric.buildActivity(DeviceBindActivity::class.java, started(DeviceBindActivity::class.java)).setup()
        val connectIntent = started(DeviceBindingConnectActivity::class.java)
        Robolectric.buildActivity(DeviceBindingConnectActivity::class.java, connectIntent).setup()

        open(DorreDeviceUserManagerActivity::class.java)
        val bound = waitFor { server.store.bindings[accountId]?.get(scale.mac) }
        assertEquals(401, bound.get("deviceSettingId").asInt)
        assertEquals(emptyList<Any>(), scale.users)
    }
}
