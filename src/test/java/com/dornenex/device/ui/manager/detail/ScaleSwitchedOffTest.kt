package com.dornenex.device.ui.manager.detail

import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.open
import com.dornenex.device.BoundScale.Companion.openSettings
import com.dornenex.device.BoundScale.Companion.started
import com.dornenex.device.BoundScale.Companion.tap
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.ui.deviceinfo.AboutDeviceActivity
import com.dornenex.device.ui.manager.DeviceChangeNickNameActivity
import com.dornenex.xin.device.R
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import unnamed.AppPreferences
import unnamed.ToastConfig
import unnamed.ToastUtils

/**
 * A Torre scale switched off while the app works with it: the radio loses the link, the detail screen shows the scale
 * not connected, and the log upload asked for on the about screen then ends in the "not connected" notice, fetching
 * nothing.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScaleSwitchedOffTest {

    private val bound = BoundScale(BoundScale.torreConfig(), "CF:E8:55:66:77:31")

    @After
    fun tearDown() = bound.release()

    @Test
    fun aScaleSwitchedOffShowsDisconnectedAndItsLogIsNotFetched() {
        ToastUtils.init(RuntimeEnvironment.getApplication(), ToastConfig())
        // bound through the app's screens (the bind ends on the nickname screen), then opened from the device list
        bound.bindAsANewUserWithProfile()
        started(DeviceChangeNickNameActivity::class.java)
        bound.scale.deviceLog = "boot ok\n"
        bound.scale.joinedSsid = "home"
        val detail = bound.openDetail(DeviceTorreDetailActivity::class.java)
        waitFor { detail.mDeviceUserSettingBar?.isEnabled?.takeIf { it } }
        tap(openSettings(detail).findViewById(R.id.mDeviceDeviceInfoSettingBar))
        val about = open(AboutDeviceActivity::class.java)

        bound.scale.switchOff()
        waitFor { detail.mDeviceDetailConnectTV?.text?.toString()?.takeIf { it == AppPreferences.translate("WEI_LIAN_JIE") } }
        tap(about.findViewById(R.id.mDeviceLogUploadLL))
        waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { it == AppPreferences.translate("SHE_BEI_WEI_LIAN") } }
        assertTrue(bound.server.store.deviceLogs.isEmpty())
    }
}
