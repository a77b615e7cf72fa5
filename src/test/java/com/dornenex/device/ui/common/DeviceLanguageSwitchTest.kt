package com.dornenex.device.ui.common

import android.app.Application
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.open
import com.dornenex.device.BoundScale.Companion.row
import com.dornenex.device.BoundScale.Companion.tap
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.ui.manager.DeviceDetailLauncher
import com.dornenex.device.ui.manager.DeviceSettingActivity
import com.dornenex.device.ui.manager.detail.DeviceTorreDetailActivity
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.vo.DeviceConfigVo
import com.dornenex.xin.device.R
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import unnamed.AppPreferences
import unnamed.UserInfoRepository

/**
 * The device language screen of a connected Torre scale lists the languages the scale offers, with
 * its current one selected; picking another sets it on the scale.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceLanguageSwitchTest {

    private val bound = BoundScale(DeviceConfigVo().apply {
        id = 301
        deviceName = "TorreScale"
        deviceType = PPScaleDefine.PPDeviceType.PPDeviceTypeCF.ordinal
        deviceProtocolType = PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeTorre.type
        deviceConnectType = PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeDirect.type
        deviceFuncType = PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeWifi.type
    }, "CF:E8:55:66:77:06")

    @After
    fun tearDown() = bound.release()

    @Test
    fun theScalesLanguagesAreListedAndOneIsSet() {
        bound.bind()
        bound.scale.mode = 1
        bound.scale.joinedSsid = "home"
        bound.scale.languages.addAll(listOf(1, 3))
        bound.scale.language = 1
        AppPreferences.setUserListMd5(UserInfoRepository.instance.computeUserListMd5(), bound.scale.mac)
        DeviceDetailLauncher.startDetailActivity(RuntimeEnvironment.getApplication(), bound.scale.mac)
        val detail = open(DeviceTorreDetailActivity::class.java)
        waitFor { detail.mDeviceUserSettingBar?.isEnabled?.takeIf { it } }
        tap(detail.getTitleBar()!!.rightView)
        tap(open(DeviceSettingActivity::class.java).findViewById(R.id.mDeviceLanguageSwitchBar))
        val languages = open(DeviceLanguageSwitchActivity::class.java)
        val list = languages.findViewById<RecyclerView>(R.id.mChangeDeviceLanguageRV)
        waitFor { (list.adapter?.itemCount == 2).takeIf { it } }

        tap(row(list, 1))
        waitFor { (bound.scale.language == 3).takeIf { it } }
        waitFor { languages.isFinishing.takeIf { it } }
    }
}
