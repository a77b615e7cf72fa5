package com.dornenex.device.ui.settingnet

import android.app.Application
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.open
import com.dornenex.device.BoundScale.Companion.row
import com.dornenex.device.BoundScale.Companion.started
import com.dornenex.device.BoundScale.Companion.tap
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.ui.manager.DeviceDetailLauncher
import com.dornenex.device.ui.manager.DeviceSettingActivity
import com.dornenex.device.ui.manager.detail.DeviceV4DetailActivity
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.vo.DeviceConfigVo
import com.dornenex.xin.device.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import unnamed.AppPreferences

/**
 * Wi-Fi set-up of a connected V4 (Ice) Wi-Fi scale from its settings, through DeviceManager2: the
 * list shows the networks the scale sees; a wrong password is refused (the result screen reports
 * the failure, nothing joined), the right one makes the scale join the network.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IceWifiTest {

    private val bound = BoundScale(DeviceConfigVo().apply {
        id = 501
        deviceName = "IceWifi"
        deviceType = PPScaleDefine.PPDeviceType.PPDeviceTypeCF.ordinal
        deviceProtocolType = PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeV4.type
        deviceConnectType = PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeDirect.type
        deviceFuncType = PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeWifi.getType()
    }, "CF:E6:00:00:00:56")

    @After
    fun tearDown() = bound.release()

    private fun provision(settings: DeviceSettingActivity, password: String) {
        tap(settings.findViewById(R.id.mDeviceDetailConfigWifiSettingBar))
        val list = open(DeviceSearchWifiListActivity::class.java)
        tap(row(list.findViewById<RecyclerView>(R.id.mDeviceWifiListRV), 0))
        val net = open(DeviceSettingNetworkActivity::class.java)
        net.findViewById<EditText>(R.id.mEnterWifPasswordPET).setText(password)
        tap(net.findViewById(R.id.mSettingNetNextShapeButton))
        open(DeviceDistributionNetworkActivity::class.java)
    }

    @Test
    fun theScaleJoinsTheNetworkItSeesWithItsPassword() {
        bound.bind()
        bound.scale.wifiNetworks["HomeNet"] = "secret-1"
        AppPreferences.setNotShowWifiGuide(1, bound.scale.mac)
        DeviceDetailLauncher.startDetailActivity(RuntimeEnvironment.getApplication(), bound.scale.mac)
        val detail = open(DeviceV4DetailActivity::class.java)
        waitFor { detail.isConnect.takeIf { it } }
        tap(detail.getTitleBar()!!.rightView)
        val settings = open(DeviceSettingActivity::class.java)

        provision(settings, "wrong")
        started(DeviceNetworkSettingStatusActivity::class.java)
        assertEquals(false, DeviceNetworkSettingStatusActivity.getConfigStatus())
        assertNull(bound.scale.joinedSsid)

        provision(settings, "secret-1")
        assertEquals("HomeNet", waitFor { bound.scale.joinedSsid })
    }
}
