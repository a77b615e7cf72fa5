/*
 * Walks from the signed-in home screen to the history calendar and back. The test switches to the
 * trend tab, opens its day picker and captures the CalendarActivity that was started, then checks
 * that the header shows today's date. To tap today, it finds the month page in view, draws it
 * once, and computes today's cell from the weekday of the 1st in a Sunday-first grid. The screen
 * must finish with SELECT_TIME_AFTER and a time extra that falls on the same day.
 */
package com.dornenex.mvpbase.ui.calendar

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.layout.widget.calendarview.MonthView
import com.dornenex.mvpbase.ui.BaseActivity
import com.dornenex.oem.ui.SignedInHome
import com.dornenex.oem.ui.fragment.TrendFragment
import com.dornenex.xin.app.StartFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.DateUtils
import java.util.Calendar

/**
 * The trend tab's day picker opens the history calendar on the current month, today selected; the
 * tapped day is returned (result 2002, extra selectTimeKey).
 */
@RunWith(RobolectricTestRunner::class)
class CalendarActivityTest {

    @Test
    fun opensOnTodayAndReturnsTheTappedDay() {
        val home = SignedInHome.open()
        // Adapter position 1 of the bottom navigation list is the trend tab; idle(500) gives the
        // fragment switch time to complete.
        StartFlow.view<RecyclerView>(home, "mHomeNavigationRV").findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        StartFlow.idle(500)
        val trend = home.supportFragmentManager.fragments.filterIsInstance<TrendFragment>().single()
        trend.mDaySelectSTV!!.performClick()
        // The inner picker view is looked up by resource name through getIdentifier, inside the
        // trend fragment's view.
        trend.requireView().findViewById<View>(home.resources.getIdentifier("mDaySelectTimeSTV", "id", home.packageName)).performClick()
        val screen = SignedInHome.next(CalendarActivity::class.java)
        val today = Calendar.getInstance()
        assertEquals(DateUtils.formatDashDate(today.timeInMillis), StartFlow.view<TextView>(screen, "mSelectTimeTV").text.toString())

        // today's cell of the month shown (weeks start on Sunday), tapped
        val month = visibleMonth(screen.window.decorView)
        assertNotNull(month)
        // The month view is drawn once into a bitmap of its own size before any touch is sent to
        // it.
        month!!.draw(android.graphics.Canvas(android.graphics.Bitmap.createBitmap(month.width, month.height, android.graphics.Bitmap.Config.ARGB_8888)))
        val first = (today.clone() as Calendar).apply { set(Calendar.DAY_OF_MONTH, 1) }
        // DAY_OF_WEEK is 1 for Sunday, so the 1st sits at index DAY_OF_WEEK - 1 and each later day
        // follows it; for example, a month starting on Wednesday (4) with today the 10th gives 3 +
        // 9 = 12, which is row 1, column 5.
        val cell = first.get(Calendar.DAY_OF_WEEK) - 1 + today.get(Calendar.DAY_OF_MONTH) - 1
        // x and y are the centre of that cell, with the view split into 7 equal columns and 6
        // equal rows; cell 12 gives x = width/7 × 5.5 and y = height/6 × 1.5.
        val x = month.width / 7f * (cell % 7 + 0.5f)
        val y = month.height / 6f * (cell / 7 + 0.5f)
        val t = SystemClock.uptimeMillis()
        // Only a down event is dispatched at the cell; performClick then completes the tap at that
        // position.
        month.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        month.performClick()
        StartFlow.idle()

        assertTrue(screen.isFinishing)
        val shadow = shadowOf(screen)
        assertEquals(BaseActivity.Companion.ResultCode.SELECT_TIME_AFTER.code, shadow.resultCode)
        // The default of 0 applies if the extra is missing; comparing formatted dates checks only
        // the day, not the time of day.
        val millis = shadow.resultIntent.getLongExtra(CalendarActivity.selectTimeKey, 0)
        assertEquals(DateUtils.formatDashDate(today.timeInMillis), DateUtils.formatDashDate(millis))
    }

    /** The month page the pager shows now. */
    private fun visibleMonth(view: View): MonthView? {
        // The pager's visible page is the MonthView whose left edge equals its parent's scrollX;
        // the search is depth-first and the first match wins.
        if (view is MonthView && view.isShown && view.left == (view.parent as View).scrollX) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) visibleMonth(view.getChildAt(i))?.let { return it }
        return null
    }
}
