/*
 * Takes a bound coconut-config scale from its connected detail screen into settings, taps the
 * delete bar and confirms the dialog. It then checks that the server binding, the local device
 * record and the connection flag are gone and that both screens are finishing. Each test gets its
 * own BoundScale, released after it.
 */
package com.dornenex.device.ui.manager

import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.openSettings
import com.dornenex.device.BoundScale.Companion.tap
import com.dornenex.device.BoundScale.Companion.waitFor
import com.dornenex.device.ui.manager.detail.DeviceNormalDetailActivity
import com.dornenex.xin.device.R
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import unnamed.DeviceRepository

/**
 * The settings of a bound scale, opened from its detail screen's title bar: deleting the device
 * unbinds it on the server and on the phone and closes the settings and detail screens.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceSettingTest {

    /**
     * The MAC differs from those of the other test classes shown, so records keyed by it in the
     * server store and DeviceRepository do not mix with theirs.
     */
    private val bound = BoundScale(BoundScale.coconutConfig(), "CF:E6:55:66:77:13")

    @After
    fun tearDown() = bound.release()

    @Test
    fun deletingTheDeviceUnbindsIt() {
        bound.bind()
        val detail = bound.openConnectedDetail(DeviceNormalDetailActivity::class.java)
        val settings = openSettings(detail)

        tap(settings.findViewById(R.id.mDeviceDeleteSettingBar))
        val dialog = ShadowDialog.getLatestDialog()
        // The confirm button is looked up in the latest dialog, so the delete dialog must be the
        // last one shown before this tap.
        tap(dialog.findViewById(R.id.mCommonDialogConfirmACB))
        // A missing bindings map gives null, which is not false, so the wait only ends once the
        // account's map exists and no longer holds the MAC.
        waitFor { (bound.server.store.bindings[bound.accountId]?.containsKey(bound.scale.mac) == false).takeIf { it } }
        assertNull(DeviceRepository.getInstance().getDeviceByMac(bound.scale.mac))
        // The later checks have no wait of their own and rely on the server unbinding having been
        // seen first.
        assertTrue(settings.isFinishing)
        assertTrue(detail.isFinishing)
        assertFalse(DeviceDetailBaseActivity.mCurrentDeviceIsConnect)
    }
}
