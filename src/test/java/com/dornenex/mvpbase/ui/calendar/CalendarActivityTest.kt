package com.dornenex.mvpbase.ui.calendar

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.dornenex.layout.widget.calendarview.MonthView
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.toolsutils.AppConfigCommon
import com.tencent.mmkv.MMKV
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import unnamed.AppPreferences
import unnamed.BodyFatRepository
import unnamed.DaoManager
import unnamed.ShadowMMKV
import com.dornenex.xin.db.bean.BodyFat
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J8: the history calendar returns the tapped day (result 2002, extra selectTimeKey). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMMKV::class], instrumentedPackages = ["com.tencent.mmkv"])
class CalendarActivityTest {

    @Test
    fun tappedDayIsReturned() {
        val app = RuntimeEnvironment.getApplication()
        MMKV.initialize(app.filesDir.absolutePath + "/mmkv") { lib -> System.loadLibrary(lib) }
        AppConfigCommon.appContext = app
        DaoManager.init(app)
        // one measurement of the current user in May 2023 marks that day
        BodyFatRepository.getInstance().save(BodyFat().apply {
            uid = AppPreferences.getUid()
            infoId = "calendar-1"
            timestamp = java.util.GregorianCalendar(2023, java.util.Calendar.MAY, 10, 8, 0).timeInMillis
            weightKg = 70.0
        })
        val screen = Robolectric.buildActivity(CalendarActivity::class.java, Intent(app, CalendarActivity::class.java)).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idle()
        // the calendar opens on May 2023; tap the middle of the third row
        val month = visibleMonth(screen.window.decorView)
        assertNotNull(month)
        // the month page is drawn once, as the screen shows it
        month!!.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(month.width, month.height, android.graphics.Bitmap.Config.ARGB_8888)))
        val x = month.width / 7f * 3.5f
        val y = month.height / 6f * 2.5f
        val t = SystemClock.uptimeMillis()
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        month.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(screen.isFinishing)
        val shadow = shadowOf(screen)
        assertEquals(BaseActivity.Companion.ResultCode.SELECT_TIME_AFTER.code, shadow.resultCode)
        val millis = shadow.resultIntent.getLongExtra(CalendarActivity.selectTimeKey, 0)
        val picked = java.util.Calendar.getInstance().apply { timeInMillis = millis }
        assertEquals(2023, picked.get(java.util.Calendar.YEAR))
        assertEquals(java.util.Calendar.MAY, picked.get(java.util.Calendar.MONTH))
    }

    /** The month page the pager shows now. */
    private fun visibleMonth(view: View): MonthView? {
        if (view is MonthView && view.isShown && view.left == (view.parent as View).scrollX) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) visibleMonth(view.getChildAt(i))?.let { return it }
        return null
    }
}
