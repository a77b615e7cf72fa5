package com.dornenex.device.ui.manager

import android.app.Application
import android.view.View
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.open
import com.dornenex.device.BoundScale.Companion.tap
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.ui.manager.detail.DeviceTorreDetailActivity
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.vo.DeviceConfigVo
import com.dornenex.xin.device.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import unnamed.AppPreferences
import unnamed.UserInfoRepository

/**
 * The measuring-mode screen of a connected Torre scale whose function type carries the heart-rate
 * bit: it shows the heart-rate row, reads both switches from the scale, and switching body fat off
 * (the scale's safe mode) also turns heart rate off on the scale.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MeasurementModeSwitchingTest {

    private val bound = BoundScale(DeviceConfigVo().apply {
        id = 301
        deviceName = "TorreScale"
        deviceType = PPScaleDefine.PPDeviceType.PPDeviceTypeCF.ordinal
        deviceProtocolType = PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeTorre.type
        deviceConnectType = PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeDirect.type
        deviceFuncType = PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeWifi.type or PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeHeartRate.type
    }, "CF:E8:55:66:77:04")

    @After
    fun tearDown() = bound.release()

    @Test
    fun bodyFatAndHeartRateSwitchOffOnTheScale() {
        bound.bind()
        bound.scale.mode = 1
        bound.scale.joinedSsid = "home"
        AppPreferences.setUserListMd5(UserInfoRepository.instance.computeUserListMd5(), bound.scale.mac)
        DeviceDetailLauncher.startDetailActivity(RuntimeEnvironment.getApplication(), bound.scale.mac)
        val detail = open(DeviceTorreDetailActivity::class.java)
        waitFor { detail.mDeviceUserSettingBar?.isEnabled?.takeIf { it } }
        tap(detail.getTitleBar()!!.rightView)
        tap(open(DeviceSettingActivity::class.java).findViewById(R.id.mDeviceSafeModuleSettingBar))
        val modes = open(MeasurementModeSwitchingActivity::class.java)
        assertEquals(View.VISIBLE, modes.mMeasurehHeartRateTitleSettingBar?.visibility)
        waitFor { modes.mMeasureHeartRateModeSB?.isChecked?.takeIf { it } }

        tap(modes.mMeasureBodyFatTitleSettingBar!!)
        waitFor { (bound.scale.heartRateSwitch == 0).takeIf { it } }
        assertEquals(0, bound.scale.bodyFatSwitch)
        assertFalse(modes.mMeasureBodyFatModeSB!!.isChecked)
        assertFalse(modes.mMeasureHeartRateModeSB!!.isChecked)
    }
}
