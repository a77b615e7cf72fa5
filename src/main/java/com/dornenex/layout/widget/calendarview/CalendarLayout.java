package com.dornenex.layout.widget.calendarview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Holds a CalendarView and the content below it; the calendar can be shrunk to the week of the
 * selected day (more room for the content) and expanded back to the whole month.
 */
public class CalendarLayout extends LinearLayout {

    public CalendarLayout(Context context) {
        this(context, null);
    }

    public CalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    private CalendarView findCalendarView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CalendarView) return (CalendarView) child;
        }
        return null;
    }

    public boolean isExpand() {
        CalendarView view = findCalendarView();
        return view == null || !view.isWeekMode();
    }

    /** Shows the whole month; false when already expanded. */
    public boolean expand() {
        CalendarView view = findCalendarView();
        if (view == null || !view.isWeekMode()) return false;
        view.setWeekMode(false);
        return true;
    }

    /** Shows only the selected day's week; false when already shrunk. */
    public boolean shrink() {
        CalendarView view = findCalendarView();
        if (view == null || view.isWeekMode()) return false;
        view.setWeekMode(true);
        return true;
    }
}
