/*
 * Opens the food camera from a bare activity and switches to its barcode tab. It types a code and
 * checks that search starts the web browser with a food-select URL that ends in that code. MMKV is
 * initialised under its shadow and the common app context is set before the activities run. The
 * intent the caller started is replayed into a second Robolectric controller, so the camera screen
 * gets exactly the extras start() put in.
 */
package com.dornenex.mvpbase.camerax

import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.ui.WebBrowserActivity
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.xin.app.StartFlow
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

/** On the barcode tab of the food camera a typed barcode opens the food-select H5 page for it. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class FoodAiRecognitionActivityTest {

    @Test
    fun typedBarcodeOpensFoodSelectPage() {
        val app = RuntimeEnvironment.getApplication()
        // The loader lambda hands MMKV the library name to load. The storage directory lies inside
        // the test app's files dir.
        MMKV.initialize(app.filesDir.absolutePath + "/mmkv") { lib -> System.loadLibrary(lib) }
        AppConfigCommon.appContext = app
        StartFlow.startProviders()
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.AppTheme) }.setup().get()
        // start() only records an intent on the caller; nextStartedActivity below picks it up.
        FoodAiRecognitionActivity.start(caller, "120", "g")
        // created and resumed without running the main looper: the camera start it posts needs a
        // camera (and the CameraX backend), which the test machine does not have
        val camera = Robolectric.buildActivity(FoodAiRecognitionActivity::class.java, shadowOf(caller).nextStartedActivity).create().start().resume().get()

        camera.findViewById<View>(R.id.recognition_barcode_layout).performClick()
        // The input row must be visible after the tab click; otherwise the typing below would
        // reach a view a user cannot see.
        assertEquals(View.VISIBLE, camera.findViewById<View>(R.id.recognition_barcode_input_layout).visibility)
        camera.findViewById<EditText>(R.id.recognition_barcode_input_edittext).setText("4006381333931")
        camera.findViewById<View>(R.id.recognition_barcode_input_search).performClick()

        // nextStartedActivity consumes the recorded intent, so a second call would not return it
        // again.
        val next = shadowOf(camera).nextStartedActivity
        assertEquals(WebBrowserActivity::class.java.name, next.component!!.className)
        val url = next.getStringExtra(WebBrowserActivity.INTENT_KEY_IN_URL)!!
        // The URL is the assertion message, so a failure prints it in full.
        assertTrue(url, url.contains("/#/selectFood_220?eatTimeType="))
        // endsWith also checks that qrcode is the last query parameter and carries the typed
        // digits unchanged.
        assertTrue(url, url.endsWith("&qrcode=4006381333931"))
    }
}
