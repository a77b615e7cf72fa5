package com.dornenex.device.ui.manager.detail

import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.tap
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.ppbase.PPScaleDefine
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.AppPreferences
import unnamed.DeviceManager

/**
 * The detail screen of a bound Torre scale, opened as the device list opens it: DeviceCommandSender
 * hands the found scale to DeviceController, and the screen shows it connected; after the start-up
 * sync (mode, time, unit, members) a weighing started from the screen is uploaded for the user.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceTorreDetailTest {

    private val bound = BoundScale(BoundScale.torreConfig(), "CF:E8:55:66:77:01")

    @After
    fun tearDown() = bound.release()

    @Test
    fun boundTorreScaleConnectsAndUploadsAWeighing() {
        bound.bind()
        val detail = bound.openTorreDetail()
        waitFor { detail.isConnect.takeIf { it } }
        assertEquals(PPScaleDefine.PPDevicePeripheralType.PeripheralTorre, DeviceManager.getDeviceModel()?.devicePeripheralType)
        // connected, with the battery level the scale reports
        assertEquals(AppPreferences.translate("YI") + "丨" + AppPreferences.translate("DIAN_LIANG") + "80%", detail.mDeviceDetailConnectTV?.text?.toString())
        waitFor { detail.mDeviceUserSettingBar?.isEnabled?.takeIf { it } }
        assertEquals(listOf(bound.user.uid), bound.scale.users.map { it.memberID })

        bound.scale.weightKg = 71.3
        bound.scale.impedance = 480
        bound.scale.locked = true
        tap(detail.mDeviceDetailStartMeasureLL!!)
        bound.scale.weigh()
        val uploaded = waitFor { bound.server.store.accounts[bound.accountId]?.bodyData?.values?.firstOrNull() }
        assertEquals(71.3, uploaded.get("weightKg").asDouble, 0.01)
    }
}
