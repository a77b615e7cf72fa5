/*
 * Draws each day cell of a month grid on top of the MonthView base class. The selected day gets a
 * filled circle behind its number, and today gets an outline ring when it is not selected.
 * onDrawScheme puts a small theme-colored dot near the bottom of the cell, and the day number is
 * drawn with a paint chosen from selection, scheme, today and month state. onPrepare sizes the
 * circle from the current cell size, while the dot radius and offset are fixed in dp when the view
 * is constructed.
 */
package com.dornenex.mvpbase.ui.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.dornenex.layout.widget.calendarview.Calendar;
import com.dornenex.layout.widget.calendarview.MonthView;
import com.dornenex.toolsutils.AppConfigCommon;

public class SimpleMonthView extends MonthView {

    public int circleRadius;
    public Paint dotPaint;
    public float dotRadius;
    public int dotOffset;

    public SimpleMonthView(Context context) {
        super(context);
        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setTextAlign(Paint.Align.CENTER);
        dotPaint.setColor(Color.RED);
        // Sizes are fixed at construction in device pixels: 3dp radius and 2dp offset, so at
        // density 2.0 they are 6px and 4px.
        dotRadius = dpToPx(context, 3);
        dotOffset = dpToPx(getContext(), 2);
    }

    private static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 3dp at density 1.5
        // gives 4.5 + 0.5 = 5.0, which becomes 5.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onPrepare() {
        // Integer division happens before the multiply, so with a 110px shorter side: 110 / 11 =
        // 10, times 5 = 50, minus a 4px dotOffset gives 46. The radius is about 45% of the cell
        // minus the dot gap.
        circleRadius = Math.min(itemWidth, itemHeight) / 11 * 5 - dotOffset;
        // Stroke style makes today's ring drawn by onDrawText an outline rather than a filled
        // disc.
        schemePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onLoopStart(int x, int y) {
    }


    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        boolean hasScheme = isSelected(calendar);
        // small dot under the day number
        int dot_x = x + itemWidth / 2;
        // The dot sits three dotOffsets above the cell bottom, so with a 4px offset it is 12px up
        // from the lower edge.
        int dot_y = y + itemHeight - dotOffset*3;

        // The dot takes the theme's main color, resolved on every draw, so a theme change shows on
        // the next redraw.
        if (hasScheme) {
            dotPaint.setColor(AppConfigCommon.INSTANCE.resolveThemeColor(getContext(), AppConfigCommon.ThemeColorSelector.MainColor));
        }else {
            dotPaint.setColor(AppConfigCommon.INSTANCE.resolveThemeColor(getContext(), AppConfigCommon.ThemeColorSelector.MainColor));
        }
        canvas.drawCircle(dot_x, dot_y, dotRadius, dotPaint);
    }

    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        int cx = x + itemWidth / 2;
        int cy = y + itemHeight / 2;
        canvas.drawCircle(cx, cy, circleRadius, selectedPaint);
        return true;
    }

    @Override
    public void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + itemWidth / 2;
        float cy = y + textBaseLine;
        // The ring is skipped for a selected today because onDrawSelected already fills a circle
        // there.
        if (calendar.isCurrentDay() && !isSelected) {
            int cXa = x + itemWidth / 2;
            int cYa = y + itemHeight / 2;
            canvas.drawCircle(cXa, cYa, circleRadius, schemePaint);
        }
        // Paint precedence is selected, then scheme, then plain. A non-selected today always uses
        // currentDayTextPaint. Plain days outside the current month or outside isInRange fall to
        // otherMonthTextPaint.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx,
                    cy, selectedTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy,
                    calendar.isCurrentDay() ? currentDayTextPaint : calendar.isCurrentMonth() ? schemeDayTextPaint : otherMonthTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy,
                    calendar.isCurrentDay() ? currentDayTextPaint : calendar.isCurrentMonth() && isInRange(calendar) ? curMonthTextPaint : otherMonthTextPaint);
        }
    }

}
