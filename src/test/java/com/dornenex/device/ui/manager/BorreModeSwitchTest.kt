package com.dornenex.device.ui.manager

import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.open
import com.dornenex.device.BoundScale.Companion.tap
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.ui.manager.detail.DeviceBorreDetailActivity
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.vo.DeviceConfigVo
import com.dornenex.xin.device.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import unnamed.AppPreferences
import unnamed.UserInfoRepository

/**
 * The measurement mode of a connected Borre scale with the maternity mode: the mode screen shows
 * the scale's body-fat switch (on), and switching it off turns it off on the scale.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BorreModeSwitchTest {

    private val bound = BoundScale(DeviceConfigVo().apply {
        id = 203
        deviceName = "BorreSafe"
        deviceType = PPScaleDefine.PPDeviceType.PPDeviceTypeCF.ordinal
        deviceProtocolType = PPScaleDefine.PPDeviceProtocolType.PPDeviceProtocolTypeBorre_A.type
        deviceConnectType = PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeDirect.type
        deviceFuncType = PPScaleDefine.PPDeviceFuncType.PPDeviceFuncTypeSafe.getType()
    }, "CF:E7:00:00:00:57")

    @After
    fun tearDown() = bound.release()

    @Test
    fun theBodyFatSwitchIsTurnedOffOnTheScale() {
        bound.bind()
        bound.scale.mode = 1
        AppPreferences.setUserListMd5(UserInfoRepository.instance.computeUserListMd5(), bound.scale.mac)
        DeviceDetailLauncher.startDetailActivity(RuntimeEnvironment.getApplication(), bound.scale.mac)
        val detail = open(DeviceBorreDetailActivity::class.java)
        waitFor { detail.isConnect.takeIf { it } }
        tap(detail.getTitleBar()!!.rightView)
        tap(open(DeviceSettingActivity::class.java).findViewById(R.id.mDeviceSafeModuleSettingBar))
        val mode = open(MeasurementModeSwitchingActivity::class.java)
        waitFor { mode.mMeasureBodyFatModeSB?.isChecked?.takeIf { it } }

        tap(mode.findViewById(R.id.mMeasureBodyFatTitleSettingBar))
        waitFor { (bound.scale.bodyFatSwitch == 0).takeIf { it } }
        assertEquals(1, MeasurementModeSwitchingActivity.safeModuleSate)
    }
}
