/*
 * setup must run before these views draw or take taps: it copies sizes and colours from
 * CalendarViewDelegate into the paints and works out itemHeight and textBaseLine. onTouchEvent
 * keeps the last single-finger point, and the subclass's getTouchedCalendar maps that point to a
 * day. onClick and onLongClick send the day through the intercept and range checks and then into
 * select. select stores the day in the delegate, tells the select listener and the nearest
 * CalendarView ancestor, then redraws.
 */
package com.dornenex.layout.widget.calendarview;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Common part of the month and week views: the paints subclasses draw with, the size of a day
 * cell, the days shown, and the handling of taps and long presses on a day.
 */
public abstract class BaseView extends View implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Null until setup runs; isSelected, onClick and onLongClick all treat a null delegate as
     * nothing selected or nothing to do.
     */
    CalendarViewDelegate delegate;

    protected Paint curMonthTextPaint = new Paint();
    protected Paint otherMonthTextPaint = new Paint();
    protected Paint curMonthLunarTextPaint = new Paint();
    protected Paint selectedLunarTextPaint = new Paint();
    protected Paint otherMonthLunarTextPaint = new Paint();
    protected Paint schemeLunarTextPaint = new Paint();
    protected Paint schemePaint = new Paint();
    protected Paint selectedPaint = new Paint();
    protected Paint schemeDayTextPaint = new Paint();
    protected Paint selectedTextPaint = new Paint();
    protected Paint currentDayTextPaint = new Paint();
    protected Paint currentDayLunarTextPaint = new Paint();

    protected List<Calendar> items = new ArrayList<>();
    protected int itemHeight;
    protected int itemWidth;
    protected float textBaseLine;
    protected float touchX;
    protected float touchY;

    public BaseView(Context context) {
        super(context);
        // All ten text paints centre text horizontally, so each string is drawn at the x of its
        // cell's centre.
        for (Paint p : new Paint[]{curMonthTextPaint, otherMonthTextPaint, curMonthLunarTextPaint, selectedLunarTextPaint,
                otherMonthLunarTextPaint, schemeLunarTextPaint, schemeDayTextPaint, selectedTextPaint,
                currentDayTextPaint, currentDayLunarTextPaint}) {
            p.setAntiAlias(true);
            p.setTextAlign(Paint.Align.CENTER);
        }
        // These two paints fill areas rather than draw text, so they get FILL style and no text
        // settings.
        schemePaint.setAntiAlias(true);
        schemePaint.setStyle(Paint.Style.FILL);
        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.FILL);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    void setup(CalendarViewDelegate delegate) {
        this.delegate = delegate;
        // A size of 0 or less in the delegate counts as unset: day numbers default to 16sp, lunar
        // lines to 10sp.
        float day = delegate.dayTextSize > 0 ? delegate.dayTextSize : sp(16);
        float lunar = delegate.lunarTextSize > 0 ? delegate.lunarTextSize : sp(10);
        curMonthTextPaint.setTextSize(day);
        otherMonthTextPaint.setTextSize(day);
        schemeDayTextPaint.setTextSize(day);
        selectedTextPaint.setTextSize(day);
        currentDayTextPaint.setTextSize(day);
        for (Paint p : new Paint[]{curMonthLunarTextPaint, selectedLunarTextPaint, otherMonthLunarTextPaint,
                schemeLunarTextPaint, currentDayLunarTextPaint}) {
            p.setTextSize(lunar);
        }
        curMonthTextPaint.setColor(delegate.curMonthTextColor);
        curMonthLunarTextPaint.setColor(delegate.otherMonthTextColor);
        otherMonthTextPaint.setColor(delegate.otherMonthTextColor);
        otherMonthLunarTextPaint.setColor(delegate.otherMonthTextColor);
        schemeDayTextPaint.setColor(delegate.schemeTextColor);
        schemeLunarTextPaint.setColor(delegate.otherMonthTextColor);
        selectedTextPaint.setColor(delegate.selectedTextColor);
        selectedLunarTextPaint.setColor(delegate.selectedTextColor);
        currentDayTextPaint.setColor(delegate.currentDayTextColor);
        currentDayLunarTextPaint.setColor(delegate.currentDayTextColor);
        schemePaint.setColor(delegate.schemeThemeColor);
        selectedPaint.setColor(delegate.selectedThemeColor);
        // The cell height defaults to 52dp, which is 156 px at density 3.
        itemHeight = delegate.calendarItemHeight > 0 ? delegate.calendarItemHeight : (int) dp(52);
        // The metrics are read after curMonthTextPaint's size is set above; read earlier, they
        // would be those of the paint's default size.
        Paint.FontMetrics metrics = curMonthTextPaint.getFontMetrics();
        // Baseline for the day text, from the cell height and font metrics: itemHeight 156,
        // descent 8 and bottom − top 50 give 78 − 8 + 25 = 95 px.
        textBaseLine = itemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
    }

    protected float dp(float value) {
        // Converts with the screen density, e.g. 52 at density 3 gives 156.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    protected float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }

    /** Called before a round of drawing, once the cell size is known. */
    public void onPrepare() {
    }

    /** Called for each cell before it is drawn. */
    protected void onLoopStart(int x, int y) {
    }

    /**
     * Uses Calendar.equals, which compares the date only, so a separate instance for the same day
     * counts as selected.
     */
    protected boolean isSelected(Calendar calendar) {
        return delegate != null && calendar.equals(delegate.selectedCalendar);
    }

    protected boolean isInRange(Calendar calendar) {
        // With no delegate every day counts as in range.
        return delegate == null || delegate.isInRange(calendar);
    }

    protected boolean hasScheme(Calendar calendar) {
        return calendar.hasScheme();
    }

    /** The day under the last touch, or null. */
    protected abstract Calendar getTouchedCalendar();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only single-finger positions are stored, so a multi-touch event leaves the last
        // single-touch point in place. Passing the event on to super keeps the View's own tap and
        // long-press detection, which then calls onClick and onLongClick.
        if (event.getPointerCount() == 1) {
            touchX = event.getX();
            touchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        Calendar calendar = getTouchedCalendar();
        if (calendar == null || delegate == null) return;
        // An intercept listener that claims the day gets the tap instead; there is no range check
        // and no selection.
        if (delegate.calendarInterceptListener != null && delegate.calendarInterceptListener.onCalendarIntercept(calendar)) {
            delegate.calendarInterceptListener.onCalendarInterceptClick(calendar, true);
            return;
        }
        // Out-of-range days are reported to the select listener and are not selected.
        if (!isInRange(calendar)) {
            if (delegate.calendarSelectListener != null) delegate.calendarSelectListener.onCalendarOutOfRange(calendar);
            return;
        }
        select(calendar, true);
    }

    @Override
    public boolean onLongClick(View v) {
        Calendar calendar = getTouchedCalendar();
        // Returning false leaves the press unconsumed, so the View can still treat it as a click
        // on release.
        if (calendar == null || delegate == null || delegate.calendarLongClickListener == null) return false;
        if (!isInRange(calendar)) {
            delegate.calendarLongClickListener.onCalendarLongClickOutOfRange(calendar);
            return true;
        }
        // With preventLongPressedSelected set, a long press only notifies the listener and keeps
        // the selection. When it does select, isClick is false, so listeners can tell it from a
        // tap.
        if (!delegate.preventLongPressedSelected) select(calendar, false);
        delegate.calendarLongClickListener.onCalendarLongClick(calendar);
        return true;
    }

    void select(Calendar calendar, boolean isClick) {
        // The day is stored first, so the listeners and CalendarView read the new selection from
        // the delegate. invalidate comes last, so the redraw sees isSelected true for this day.
        delegate.selectedCalendar = calendar;
        if (delegate.calendarSelectListener != null) delegate.calendarSelectListener.onCalendarSelect(calendar, isClick);
        CalendarView calendarView = findCalendarView();
        if (calendarView != null) calendarView.onDaySelected(calendar);
        invalidate();
    }

    private CalendarView findCalendarView() {
        // Walks up every ancestor, because the view may sit inside other containers. Outside any
        // CalendarView this returns null, and select then only notifies and redraws.
        android.view.ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof CalendarView) return (CalendarView) parent;
            parent = parent.getParent();
        }
        return null;
    }
}
