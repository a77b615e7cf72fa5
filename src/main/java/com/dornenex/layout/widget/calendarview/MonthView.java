/*
 * Lays out one month as 42 day objects in six rows of seven, starting on the configured first
 * weekday before the 1st, and draws them cell by cell. For each cell it decides whether the day is
 * selected or marked and then calls the subclass hooks in a fixed order: selection, then mark,
 * then text on top. Touches map back to a day through the same cell grid, so itemWidth must be set
 * by a draw before touches resolve.
 */
package com.dornenex.layout.widget.calendarview;

import android.content.Context;
import android.graphics.Canvas;

/**
 * One month as a grid of 6 weeks x 7 days (days of the neighbouring months fill the first and last
 * week). Subclasses draw each day: its text, the selection and the scheme mark.
 */
public abstract class MonthView extends BaseView {

    protected int year;
    protected int month;

    public MonthView(Context context) {
        super(context);
    }

    void setMonth(int year, int month) {
        this.year = year;
        this.month = month;
        // Rebuilt from scratch on every call, so marks and the current-month flag reflect the
        // delegate at that moment.
        items.clear();
        java.util.Calendar first = java.util.Calendar.getInstance();
        // Clears the time fields so only the date is used.
        first.clear();
        first.set(year, month - 1, 1);
        int weekStartIndex = delegate == null ? 0 : delegate.weekStart - 1; // 0 = Sunday
        int firstWeekDay = first.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        // Days to step back from the 1st; e.g. a 1st that falls on a Wednesday (index 3) with
        // weeks starting on Monday (index 1) gives (3-1+7)%7 = 2.
        int offset = (firstWeekDay - weekStartIndex + 7) % 7;
        first.add(java.util.Calendar.DAY_OF_MONTH, -offset);
        // Always 42 cells, so every month fills six rows whatever its length.
        for (int i = 0; i < 42; i++) {
            Calendar c = Calendar.of(first.get(java.util.Calendar.YEAR), first.get(java.util.Calendar.MONTH) + 1,
                    first.get(java.util.Calendar.DAY_OF_MONTH));
            // Only days of the shown year and month count as the current month; the rest are fill
            // from the neighbouring months.
            c.setCurrentMonth(c.getYear() == year && c.getMonth() == month);
            if (delegate != null) delegate.withScheme(c);
            items.add(c);
            first.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is always six rows of itemHeight.
        setMeasuredDimension(width, itemHeight * 6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) return;
        // Integer division; leftover pixels stay empty at the right edge.
        itemWidth = getWidth() / 7;
        onPrepare();
        for (int i = 0; i < items.size(); i++) {
            Calendar calendar = items.get(i);
            int x = (i % 7) * itemWidth;
            int y = (i / 7) * itemHeight;
            onLoopStart(x, y);
            boolean isSelected = isSelected(calendar);
            boolean hasScheme = hasScheme(calendar);
            if (hasScheme) {
                boolean drawScheme = true;
                // For a marked and selected day, onDrawSelected's result decides whether the mark
                // is drawn over the selection.
                if (isSelected) drawScheme = onDrawSelected(canvas, calendar, x, y, true);
                if (drawScheme) {
                    // A scheme colour of 0 means none was given, so the theme colour is used.
                    schemePaint.setColor(calendar.getSchemeColor() != 0 ? calendar.getSchemeColor() : delegate.schemeThemeColor);
                    onDrawScheme(canvas, calendar, x, y);
                }
            } else if (isSelected) {
                onDrawSelected(canvas, calendar, x, y, false);
            }
            // Text is drawn last so it stays above selection and mark.
            onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }

    @Override
    protected Calendar getTouchedCalendar() {
        // Before the first draw itemWidth is 0, and the divisions below would fail.
        if (itemWidth == 0 || itemHeight == 0) return null;
        // Clamped so touches in the leftover pixels land in the last column, e.g. width 1000 gives
        // itemWidth 142 and touchX 997 gives 7, clamped to 6.
        int column = Math.min(6, (int) (touchX / itemWidth));
        int row = Math.min(5, (int) (touchY / itemHeight));
        int index = row * 7 + column;
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    /** Draws the selection of a day; returning true lets the scheme mark be drawn over it. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    /** Draws the scheme mark of a day. */
    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    /** Draws the day's text. */
    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
