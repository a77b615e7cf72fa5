/*
 * Shows the seven days of the week that holds a given day as one row, starting on the configured
 * first weekday, and draws them with the same selection, mark and text hooks as the month grid.
 * Each rebuild copies the days to the week listener. Touches resolve to a day by column alone.
 */
package com.dornenex.layout.widget.calendarview;

import android.content.Context;
import android.graphics.Canvas;

import java.util.ArrayList;

/** One week as a row of 7 days; subclasses draw each day. */
public abstract class WeekView extends BaseView {

    public WeekView(Context context) {
        super(context);
    }

    /** Shows the week that holds the given day. */
    void setWeekOf(Calendar day) {
        // Rebuilt on every call, including refreshes where the week has not changed.
        items.clear();
        java.util.Calendar c = java.util.Calendar.getInstance();
        // Clears the time fields so only the date is used.
        c.clear();
        c.set(day.getYear(), day.getMonth() - 1, day.getDay());
        int weekStartIndex = delegate == null ? 0 : delegate.weekStart - 1;
        // Days to step back to the first weekday, e.g. a Friday (index 5) with weeks starting on
        // Sunday (index 0) steps back 5.
        int offset = (c.get(java.util.Calendar.DAY_OF_WEEK) - 1 - weekStartIndex + 7) % 7;
        c.add(java.util.Calendar.DAY_OF_MONTH, -offset);
        for (int i = 0; i < 7; i++) {
            Calendar d = Calendar.of(c.get(java.util.Calendar.YEAR), c.get(java.util.Calendar.MONTH) + 1,
                    c.get(java.util.Calendar.DAY_OF_MONTH));
            // Within one week only the month can differ from the given day, so the year is not
            // compared.
            d.setCurrentMonth(d.getMonth() == day.getMonth());
            if (delegate != null) delegate.withScheme(d);
            items.add(d);
            c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        }
        if (delegate != null && delegate.weekChangeListener != null) {
            // The listener gets a copy, so changing it does not touch the drawn days.
            delegate.weekChangeListener.onWeekChange(new ArrayList<>(items));
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is a single row.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), itemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) return;
        // Integer division; leftover pixels stay empty at the right edge.
        itemWidth = getWidth() / 7;
        onPrepare();
        for (int i = 0; i < items.size(); i++) {
            Calendar calendar = items.get(i);
            int x = i * itemWidth;
            // y is always 0 because there is one row.
            onLoopStart(x, 0);
            boolean isSelected = isSelected(calendar);
            boolean hasScheme = hasScheme(calendar);
            if (hasScheme) {
                boolean drawScheme = true;
                // For a marked and selected day, onDrawSelected's result decides whether the mark
                // is drawn over the selection.
                if (isSelected) drawScheme = onDrawSelected(canvas, calendar, x, true);
                if (drawScheme) {
                    // A scheme colour of 0 falls back to the theme colour.
                    schemePaint.setColor(calendar.getSchemeColor() != 0 ? calendar.getSchemeColor() : delegate.schemeThemeColor);
                    onDrawScheme(canvas, calendar, x);
                }
            } else if (isSelected) {
                onDrawSelected(canvas, calendar, x, false);
            }
            onDrawText(canvas, calendar, x, hasScheme, isSelected);
        }
    }

    @Override
    protected Calendar getTouchedCalendar() {
        // Before the first draw itemWidth is 0 and the division below would fail.
        if (itemWidth == 0) return null;
        // Clamped so touches in the leftover pixels at the right land on the last day.
        int index = Math.min(6, (int) (touchX / itemWidth));
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);
}
