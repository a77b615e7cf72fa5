package com.dornenex.device.ui.manager

import android.app.Application
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.openSettings
import com.dornenex.device.BoundScale.Companion.row
import com.dornenex.device.BoundScale.Companion.tap
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.ui.manager.detail.DeviceBorreDetailActivity
import com.dornenex.mvpbase.R as MvpR
import com.dornenex.xin.device.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import unnamed.DeviceRepository

/**
 * The time format of a connected Borre scale, picked on its settings screen: 12-hour is held by the scale, stored
 * with the device and marked in the menu. (The screen ignores the send result, as the Torre path does: no refused case.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BorreTimeFormatTest {

    private val bound = BoundScale(BoundScale.borreConfig(), "CF:E7:00:00:00:58")

    @After
    fun tearDown() = bound.release()

    /** The time-format menu of the settings screen (24-hour, 12-hour). */
    private fun menu(settings: DeviceSettingActivity): RecyclerView {
        tap(settings.findViewById(R.id.mDeviceTimeTypeBar))
        return ShadowDialog.getLatestDialog().findViewById(MvpR.id.rv_menu_list)
    }

    @Test
    fun twelveHourIsHeldByTheScale() {
        bound.bind()
        bound.holdingTheUser()
        val detail = bound.openConnectedDetail(DeviceBorreDetailActivity::class.java)
        waitFor { DeviceDetailBaseActivity.isZhiLingFinish.takeIf { it } }
        val settings = openSettings(detail)

        tap(row(menu(settings), 1))
        waitFor { bound.serverBinding().get("timeType")?.asInt?.takeIf { it == 1 } }
        assertEquals(1, bound.scale.timeFormat)
        assertEquals(1, DeviceRepository.getInstance().getDeviceByMac(bound.scale.mac)?.timeType)

        assertTrue(row(menu(settings), 1).findViewById<View>(MvpR.id.tv_menu_text).isSelected)
    }
}
