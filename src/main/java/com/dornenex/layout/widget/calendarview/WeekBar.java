package com.dornenex.layout.widget.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;

/**
 * The row of weekday names above the month. Subclasses may inflate their own 7 labels; the plain
 * bar makes them itself.
 */
public class WeekBar extends LinearLayout {

    public WeekBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        if (getClass() == WeekBar.class) {
            String[] names = new DateFormatSymbols().getShortWeekdays();
            for (int i = 1; i <= 7; i++) {
                TextView label = new TextView(context);
                label.setGravity(Gravity.CENTER);
                label.setTextColor(Color.parseColor("#999999"));
                label.setText(names[i]);
                addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
        }
    }

    /** The first day of the week changed (1 Sunday, 2 Monday, 7 Saturday). */
    protected void onWeekStartChange(int weekStart) {
        if (getClass() != WeekBar.class) return;
        String[] names = new DateFormatSymbols().getShortWeekdays();
        for (int i = 0; i < getChildCount() && i < 7; i++) {
            int day = (weekStart - 1 + i) % 7 + 1;
            ((TextView) getChildAt(i)).setText(names[day]);
        }
    }

    /** A day was selected; the bar may highlight its weekday. */
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
    }

    /** Index (0..6) of the calendar's weekday in this bar. */
    protected int getViewIndexByCalendar(Calendar calendar, int weekStart) {
        int week = calendar.getWeek() + 1; // 1..7, Sunday first
        return (week - weekStart + 7) % 7;
    }
}
