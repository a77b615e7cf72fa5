package com.dornenex.device.ui.manager.detail

import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A bound Torre scale without Wi-Fi: once the start-up sync is done, the detail screen enables the
 * entries that talk to the scale (users, members, fingerprints) as it does for a Wi-Fi scale.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TorreWithoutWifiTest {

    private val bound = BoundScale(BoundScale.torreConfig(0), "CF:E8:55:66:77:09")

    @After
    fun tearDown() = bound.release()

    @Test
    fun theEntriesOfAScaleWithoutWifiAreEnabled() {
        bound.bind()
        bound.asTheBindLeftIt()
        val detail = bound.openDetail(DeviceTorreDetailActivity::class.java)

        waitFor { detail.mDeviceUserSettingBar?.isEnabled?.takeIf { it } }
        assertEquals(true, detail.mDeviceMemberSettingBar?.isEnabled)
        assertEquals(listOf(bound.user.uid), bound.scale.users.map { it.memberID })
    }
}
