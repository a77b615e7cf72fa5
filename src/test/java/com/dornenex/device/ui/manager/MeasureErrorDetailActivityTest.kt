/*
 * Builds the impedance error screen directly with Robolectric, without BoundScale, after setting
 * up MMKV under a shadow and choosing the two-legs error type. It then reads the hint title and
 * counts the hint rows.
 */
package com.dornenex.device.ui.manager

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.ppbase.ImpedanceErrorType
import com.dornenex.toolsutils.AppConfigCommon
import com.dornenex.xin.device.R
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import unnamed.AppPreferences
import unnamed.ShadowMMKV

/** A body-fat measurement failed on the electrodes: the error screen shows the feet hints. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class MeasureErrorDetailActivityTest {

    @Test
    fun feetErrorShowsFeetHints() {
        val app = RuntimeEnvironment.getApplication()
        // MMKV is set up under the app's files dir before the screen is built; the config shadows
        // and instruments the MMKV package for this.
        MMKV.initialize(app.filesDir.absolutePath + "/mmkv") { lib -> System.loadLibrary(lib) }
        AppConfigCommon.appContext = app
        // The error type is a static field the screen reads, so it must be set before
        // buildActivity; it is not reset after the test.
        MeasureErrorDetailActivity.imErrorType = ImpedanceErrorType.PP_ERROR_TYPE_IMPEDANCE_TWO_LEGS

        val screen = Robolectric.buildActivity(
            MeasureErrorDetailActivity::class.java,
            Intent(app, MeasureErrorDetailActivity::class.java)
        ).setup().get()

        assertEquals(AppPreferences.translate("JIAO_BU_DIAN_JI"),
            screen.findViewById<TextView>(R.id.mImpedanceErrorHintTitleTV).text.toString())
        val hints = screen.findViewById<RecyclerView>(R.id.mImpedanceErrorHintRecyclerView)
        // Three hint rows are expected for the two-legs error.
        assertEquals(3, hints.adapter!!.itemCount)
    }
}
