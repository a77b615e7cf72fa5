/*
 * Opens the QR scanning screen directly and switches it to SN input. It types a serial and presses
 * done, then checks that the activity finishes with RESULT_OK and an intent that CameraScan parses
 * back to the typed text. The result is read from the shadow, so no calling activity is needed.
 */
package com.dornenex.mvpbase.googlezxing

import android.app.Activity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.dornenex.mvpbase.R
import com.dornenex.toolsutils.AppConfigCommon
import com.king.camera.scan.CameraScan
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.ShadowMMKV

/** The scan screen in add-device mode returns a typed SN as the scan result. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class MultipleQRCodeScanningActivityTest {

    @Test
    fun typedSnIsReturned() {
        val app = RuntimeEnvironment.getApplication()
        MMKV.initialize(app.filesDir.absolutePath + "/mmkv") { lib -> System.loadLibrary(lib) }
        AppConfigCommon.appContext = app
        // created and resumed without running the main looper: the posted camera start needs a camera
        val screen = Robolectric.buildActivity(MultipleQRCodeScanningActivity::class.java).create().start().resume().get()

        val sn = screen.findViewById<EditText>(R.id.mSNInputEditText)
        // The SN field starts hidden; only the add-device row reveals it.
        assertEquals(View.GONE, sn.visibility)
        screen.findViewById<View>(R.id.mQRCodeAddDeviceLL).performClick()
        assertEquals(View.VISIBLE, sn.visibility)
        sn.setText("SN20240001")
        // This runs the field's editor-action handling as the keyboard's done key would, with no
        // keyboard shown.
        sn.onEditorAction(EditorInfo.IME_ACTION_DONE)

        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // parseScanResult reads the intent with CameraScan's own extra key, so the screen must
        // store the SN under that key.
        assertEquals("SN20240001", CameraScan.parseScanResult(shadowOf(screen).resultIntent))
    }
}
