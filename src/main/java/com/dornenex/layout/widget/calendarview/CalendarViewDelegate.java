/*
 * Holds the settings and state shared by a calendar and all its day views: colours and sizes, the
 * first weekday, the selectable range, today, the selected day, the mark map and every listener.
 * It also maps between page positions and year/month pairs, checks whether a day is in range and
 * copies mark data onto day objects.
 */
package com.dornenex.layout.widget.calendarview;

import android.graphics.Color;

import java.util.HashMap;
import java.util.Map;

/** State and looks shared by a CalendarView and its month/week views. */
final class CalendarViewDelegate {

    /**
     * Matches java.util.Calendar DAY_OF_WEEK numbering.
     */
    int weekStart = 1; // 1 Sunday, 2 Monday, 7 Saturday
    int minYear = 1971, minYearMonth = 1, minYearDay = 1;
    int maxYear = 2055, maxYearMonth = 12, maxYearDay = 31;
    int curMonthTextColor = Color.parseColor("#333333");
    int otherMonthTextColor = Color.parseColor("#E1E1E1");
    int selectedThemeColor = Color.parseColor("#406DFF");
    int selectedTextColor = Color.WHITE;
    int schemeThemeColor = Color.parseColor("#406DFF");
    int schemeTextColor = Color.parseColor("#333333");
    int currentDayTextColor = Color.parseColor("#406DFF");
    float dayTextSize;
    float lunarTextSize;
    int calendarItemHeight;

    final Calendar currentDate;
    /**
     * Starts as the same object as currentDate.
     */
    Calendar selectedCalendar;
    Map<String, Calendar> schemeDates = new HashMap<>();

    CalendarView.OnCalendarSelectListener calendarSelectListener;
    CalendarView.OnCalendarLongClickListener calendarLongClickListener;
    boolean preventLongPressedSelected;
    CalendarView.OnCalendarInterceptListener calendarInterceptListener;
    CalendarView.OnMonthChangeListener monthChangeListener;
    CalendarView.OnYearChangeListener yearChangeListener;
    CalendarView.OnWeekChangeListener weekChangeListener;
    CalendarView.OnYearViewChangeListener yearViewChangeListener;
    CalendarView.OnViewChangeListener viewChangeListener;

    CalendarViewDelegate() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        // java.util.Calendar months are 0-based, so one is added.
        currentDate = Calendar.of(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH));
        selectedCalendar = currentDate;
    }

    boolean isInRange(Calendar c) {
        int key = c.hashCode();
        // Dates are packed as year*10000+month*100+day, e.g. 1971-01-01 gives 19710101; the check
        // expects c.hashCode() to use the same packing.
        int min = (minYear * 100 + minYearMonth) * 100 + minYearDay;
        int max = (maxYear * 100 + maxYearMonth) * 100 + maxYearDay;
        return key >= min && key <= max;
    }

    /**
     * Changes the given object; a day missing from the map gets its mark cleared, so stale marks
     * from an earlier map disappear.
     */
    Calendar withScheme(Calendar c) {
        Calendar scheme = schemeDates.get(c.toString());
        if (scheme != null) {
            c.setScheme(scheme.getScheme());
            c.setSchemeColor(scheme.getSchemeColor());
        } else {
            c.setScheme(null);
            c.setSchemeColor(0);
        }
        return c;
    }

    /** Position of a month among all months of the range. */
    int monthIndex(int year, int month) {
        // E.g. with the default start 1971-01, month 1972-02 gives 12+2-1 = 13.
        return (year - minYear) * 12 + month - minYearMonth;
    }

    int monthCount() {
        // The default range 1971-01 to 2055-12 gives 84*12+12-1+1 = 1020 pages.
        return monthIndex(maxYear, maxYearMonth) + 1;
    }

    int[] monthAt(int index) {
        // Counts months from January of minYear, so index 13 with minYearMonth 1 gives total 13,
        // i.e. minYear+1 and month 2.
        int total = minYearMonth - 1 + index;
        return new int[]{minYear + total / 12, total % 12 + 1};
    }
}
