/*
 * Builds DeviceUserHeaderSelectActivity directly, with MMKV initialised under its shadow. One test
 * lays out the 10-item grid, clicks position 3 and checks the finishing result code and the static
 * selected position. The other requests the camera permission through applyForPermission and
 * expects a showing BaseDialog hint. Cancelling that dialog closes it without calling onGranted.
 */
package com.dornenex.mvpbase.ui

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.basedialog.BaseDialog
import com.dornenex.mvpbase.other.PermissionType
import com.dornenex.toolsutils.AppConfigCommon
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import unnamed.ShadowMMKV

/**
 * The avatar picker (an AppActivity) opens with its layout and grid, returns the picked avatar, and
 * shows the permission-hint BaseDialog of AppActivity.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class DeviceUserHeaderSelectActivityTest {

    /**
     * Shared setup; the looper is idled after setup so posted work has run before views are looked
     * up.
     */
    private fun open(): DeviceUserHeaderSelectActivity {
        val app = RuntimeEnvironment.getApplication()
        MMKV.initialize(app.filesDir.absolutePath + "/mmkv") { lib -> System.loadLibrary(lib) }
        AppConfigCommon.appContext = app
        val activity = Robolectric.buildActivity(DeviceUserHeaderSelectActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun picksAvatar() {
        val activity = open()
        val grid = activity.findViewById<RecyclerView>(R.id.mDeviceUserHeardSelectRV)
        // One cell per avatar.
        assertEquals(10, grid.adapter!!.itemCount)
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1080, 1920)
        grid.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        assertTrue(activity.isFinishing)
        assertEquals(BaseActivity.Companion.ResultCode.DEVICE_USER_HEADER_SELECT.code, shadowOf(activity).resultCode)
        // The position is read from the static accessor after the activity has finished.
        assertEquals(3, DeviceUserHeaderSelectActivity.getPositionSelect())
    }

    @Test
    fun showsPermissionHintDialog() {
        val activity = open()
        // granted stays null unless onGranted runs.
        var granted: Boolean? = null
        activity.applyForPermission(PermissionType.CAMERA, object : AppActivity.PermissionCallback {
            override fun onGranted(permissions: List<String?>, all: Boolean) {
                granted = all
            }
        })
        // The hint dialog is shown through the looper, so it appears only after idling.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull(dialog)
        assertTrue(dialog is BaseDialog)
        assertTrue(dialog.isShowing)
        // persissionDialog is the activity's own reference to the hint, which must report showing
        // as well.
        assertTrue(activity.persissionDialog!!.isShowing())
        dialog.findViewById<View>(R.id.mCommonDialogCancelACB).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        // Cancelling only closes the hint; onGranted never ran, so granted is still null.
        assertEquals(null, granted)
    }
}
