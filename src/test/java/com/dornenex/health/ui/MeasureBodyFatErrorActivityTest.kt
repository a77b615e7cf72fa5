/*
 * Checks that the measurement error guide fills its height-error views from values set in
 * MeasureBodyFatErrorActivity's companion fields before the activity is built, since the intent
 * carries no extras. MMKV and AppConfigCommon's context are set up first, and the ShadowMMKV
 * shadow is in place for the MMKV package.
 */
package com.dornenex.health.ui

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.dornenex.health.R
import com.dornenex.toolsutils.AppConfigCommon
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import unnamed.ShadowMMKV

/** The measurement error guide shows the body-data error handed over by the result screen. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class MeasureBodyFatErrorActivityTest {

    @Test
    fun heightErrorShowsItsRange() {
        val app = RuntimeEnvironment.getApplication()
        MMKV.initialize(app.filesDir.absolutePath + "/mmkv") { lib -> System.loadLibrary(lib) }
        AppConfigCommon.appContext = app
        // what the result screen's error card hands over for a height outside the range
        MeasureBodyFatErrorActivity.errorTypeUi =
            MeasureBodyFatErrorActivity.Companion.MeasureBodyFatErrorType.HeightError.type
        // These fields are shared static state read when the screen is created, so they must all
        // be set before buildActivity.
        MeasureBodyFatErrorActivity.errorTips = "height out of range"
        MeasureBodyFatErrorActivity.zhengchengTips = "100cm-220cm"
        MeasureBodyFatErrorActivity.xiaoyuTips = "100cm"
        MeasureBodyFatErrorActivity.daYuTips = "220cm"

        val screen = Robolectric.buildActivity(
            MeasureBodyFatErrorActivity::class.java,
            Intent(app, MeasureBodyFatErrorActivity::class.java)
        ).setup().get()

        assertEquals("height out of range", screen.findViewById<TextView>(R.id.mErrorTipsTV).text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.mErrorLL).visibility)
        // A height error shows the general error block and keeps the impedance block hidden.
        assertEquals(View.GONE, screen.findViewById<View>(R.id.mImpedanceErrorLL).visibility)
        // The range ends are shown with a "< " or "> " prefix: "100cm" becomes "< 100cm" and
        // "220cm" becomes "> 220cm".
        assertEquals("< 100cm", screen.findViewById<TextView>(R.id.mXiaoYuTV).text.toString())
        assertEquals("> 220cm", screen.findViewById<TextView>(R.id.mDaYuTV).text.toString())
    }
}
