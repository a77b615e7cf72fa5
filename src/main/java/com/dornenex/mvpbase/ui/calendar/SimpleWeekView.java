/*
 * Draws a single week row on top of the WeekView base class. Scheme days get an outline circle,
 * the selected day gets a filled circle, and every day number is drawn with a paint chosen from
 * its state. onPrepare sizes the shared circle radius from the cell size before drawing.
 */
package com.dornenex.mvpbase.ui.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.dornenex.layout.widget.calendarview.Calendar;
import com.dornenex.layout.widget.calendarview.WeekView;

public class SimpleWeekView extends WeekView {

    public int circleRadius;

    public SimpleWeekView(Context context) {
        super(context);
    }

    @Override
    public void onPrepare() {
        // Divides first: a 100px shorter side gives 100 / 5 = 20, times 2 = 40, so the radius is
        // about 40% of the cell.
        circleRadius = Math.min(itemWidth, itemHeight) / 5 * 2;
        // Stroke style turns the scheme circle into an outline, so it does not hide the day
        // number.
        schemePaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        int cx = x + itemWidth / 2;
        // The callbacks carry no y coordinate, so circles are centered vertically on itemHeight
        // from the top of the view.
        int cy = itemHeight / 2;
        canvas.drawCircle(cx, cy, circleRadius, schemePaint);
    }

    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        int cx = x + itemWidth / 2;
        int cy = itemHeight / 2;
        canvas.drawCircle(cx, cy, circleRadius, selectedPaint);
        return false;
    }

    @Override
    public void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + itemWidth / 2;
        float cy = textBaseLine;
        // A selected day uses selectedTextPaint. Otherwise today uses currentDayTextPaint, and
        // every other day uses the scheme or current-month paint depending only on hasScheme,
        // whatever its month.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx,
                    cy, selectedTextPaint);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy,
                    calendar.isCurrentDay() ? currentDayTextPaint : calendar.isCurrentMonth() ? schemeDayTextPaint : schemeDayTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy,
                    calendar.isCurrentDay() ? currentDayTextPaint : calendar.isCurrentMonth() ? curMonthTextPaint : curMonthTextPaint);
        }
    }

}
