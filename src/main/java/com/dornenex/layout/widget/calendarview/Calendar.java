/*
 * equals, hashCode and compareTo use only year, month and day. Two instances built separately for
 * the same date are therefore equal and sort in date order; every other field is display state.
 * The factory `of` fills in the weekday, the weekend flag and the today flag from
 * java.util.Calendar at the moment of the call. Setters change single fields and recompute
 * nothing. Months here run 1 to 12, and each conversion to java.util.Calendar subtracts one.
 */
package com.dornenex.layout.widget.calendarview;

import java.io.Serializable;

/**
 * One day of the calendar views: its date, where it sits (current month, today, weekend) and an
 * optional mark ("scheme": a short text and a colour). Lunar data (lunar date, solar term,
 * festivals) is not computed here; those fields stay empty unless set.
 */
public class Calendar implements Serializable, Comparable<Calendar> {

    private int year;
    /**
     * Runs 1 to 12; java.util.Calendar counts months from 0, hence the month − 1 wherever one is
     * built.
     */
    private int month;
    private int day;
    /**
     * Runs 0 to 6 with 0 for Sunday, as set by `of`.
     */
    private int week;
    private boolean isCurrentMonth;
    private boolean isCurrentDay;
    private boolean isWeekend;
    private int leapMonth;
    private String lunar = "";
    private Calendar lunarCalendar;
    private String solarTerm = "";
    private String gregorianFestival = "";
    private String traditionFestival = "";
    /**
     * Null or empty means the day has no mark; hasScheme checks both.
     */
    private String scheme;
    private int schemeColor;

    public int getYear() { return year; }
    public void setYear(int year) { this.year = year; }
    public int getMonth() { return month; }
    public void setMonth(int month) { this.month = month; }
    public int getDay() { return day; }
    public void setDay(int day) { this.day = day; }
    public int getWeek() { return week; }
    public void setWeek(int week) { this.week = week; }
    public boolean isCurrentMonth() { return isCurrentMonth; }
    public void setCurrentMonth(boolean currentMonth) { isCurrentMonth = currentMonth; }
    public boolean isCurrentDay() { return isCurrentDay; }
    public void setCurrentDay(boolean currentDay) { isCurrentDay = currentDay; }
    public boolean isWeekend() { return isWeekend; }
    public void setWeekend(boolean weekend) { isWeekend = weekend; }
    public int getLeapMonth() { return leapMonth; }
    public void setLeapMonth(int leapMonth) { this.leapMonth = leapMonth; }
    public String getLunar() { return lunar; }
    public void setLunar(String lunar) { this.lunar = lunar; }
    /**
     * Falls back to this day when no lunar day is set, so the getter never returns null.
     */
    public Calendar getLunarCalendar() { return lunarCalendar != null ? lunarCalendar : this; }
    public void setLunarCalendar(Calendar lunarCalendar) { this.lunarCalendar = lunarCalendar; }
    public String getSolarTerm() { return solarTerm; }
    public void setSolarTerm(String solarTerm) { this.solarTerm = solarTerm; }
    public String getGregorianFestival() { return gregorianFestival; }
    public void setGregorianFestival(String gregorianFestival) { this.gregorianFestival = gregorianFestival; }
    public String getTraditionFestival() { return traditionFestival; }
    public void setTraditionFestival(String traditionFestival) { this.traditionFestival = traditionFestival; }
    public String getScheme() { return scheme; }
    public void setScheme(String scheme) { this.scheme = scheme; }
    public int getSchemeColor() { return schemeColor; }
    public void setSchemeColor(int schemeColor) { this.schemeColor = schemeColor; }

    public boolean hasScheme() {
        return scheme != null && !scheme.isEmpty();
    }

    /** Midnight (local time) of this day. */
    public long getTimeInMillis() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        // clear() zeroes the time fields, so the result is midnight in the default time zone
        // rather than the current time of day.
        c.clear();
        c.set(year, month - 1, day);
        return c.getTimeInMillis();
    }

    /** The day as yyyyMMdd, the key of the scheme map. */
    @Override
    public String toString() {
        // Only month and day are padded to two digits: month 3, day 7 ends in "0307". The year is
        // printed as it is.
        return year + "" + (month < 10 ? "0" + month : month) + (day < 10 ? "0" + day : day);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Calendar)) return false;
        Calendar other = (Calendar) o;
        // Marks, flags and lunar data are ignored, so a day with a scheme equals the same day
        // without one.
        return other.year == year && other.month == month && other.day == day;
    }

    @Override
    public int hashCode() {
        // Packs the date as the number yyyyMMdd, e.g. month 3, day 7 adds 307 to year × 10000.
        // Equal dates give equal hashes, as equals requires.
        return (year * 100 + month) * 100 + day;
    }

    @Override
    public int compareTo(Calendar other) {
        // With months 1 to 12 and days 1 to 31, the packed value grows with year, then month, then
        // day, so this orders days by date. Integer.compare avoids the overflow a subtraction
        // could hit.
        return Integer.compare(hashCode(), other.hashCode());
    }

    static Calendar of(int year, int month, int day) {
        Calendar c = new Calendar();
        c.year = year;
        c.month = month;
        c.day = day;
        java.util.Calendar j = java.util.Calendar.getInstance();
        j.clear();
        j.set(year, month - 1, day);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); minus one gives 0 to 6, so 0 and 6 are
        // the weekend days.
        c.week = j.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        c.isWeekend = c.week == 0 || c.week == 6;
        // The flag is fixed from the device clock when the instance is made; one kept past
        // midnight still reports the earlier day as today.
        java.util.Calendar now = java.util.Calendar.getInstance();
        c.isCurrentDay = now.get(java.util.Calendar.YEAR) == year && now.get(java.util.Calendar.MONTH) + 1 == month
                && now.get(java.util.Calendar.DAY_OF_MONTH) == day;
        return c;
    }
}
