package com.dornenex.device.ui.manager.detail

import android.app.Application
import com.dornenex.device.BoundScale
import com.dornenex.device.BoundScale.Companion.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import unnamed.AppPreferences

/**
 * A bound Borre scale that was reset to the factory state (its bind mode 0): the detail screen
 * does not start measuring, forgets the scale's user list and offers to remove the device.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BorreResetScaleTest {

    private val bound = BoundScale(BoundScale.borreConfig(), "CF:E7:55:66:77:05")

    @After
    fun tearDown() = bound.release()

    @Test
    fun aResetScaleIsOfferedForRemoval() {
        bound.bind()
        bound.scale.mode = 0
        AppPreferences.setUserListMd5("earlier", bound.scale.mac)
        val detail = bound.openConnectedDetail(DeviceBorreDetailActivity::class.java)

        waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        assertEquals("", AppPreferences.getUserListMd5(bound.scale.mac))
        assertNull(bound.scale.weighingListener)
    }
}
