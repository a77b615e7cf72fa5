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
        dotRadius = dpToPx(context, 3);
        dotOffset = dpToPx(getContext(), 2);
    }

    private static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void h() {
        circleRadius = Math.min(q, p) / 11 * 5 - dotOffset;
        h.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void s(int w, int h) {
    }


    @Override
    public void w(Canvas canvas, Calendar calendar, int x, int y) {
        boolean hasScheme = e(calendar);
        // small dot under the day number
        int dot_x = x + q / 2;
        int dot_y = y + p - dotOffset*3;

        if (hasScheme) {
            dotPaint.setColor(AppConfigCommon.INSTANCE.resolveThemeColor(getContext(), AppConfigCommon.ThemeColorSelector.MainColor));
        }else {
            dotPaint.setColor(AppConfigCommon.INSTANCE.resolveThemeColor(getContext(), AppConfigCommon.ThemeColorSelector.MainColor));
        }
        canvas.drawCircle(dot_x, dot_y, dotRadius, dotPaint);
    }

    @Override
    public boolean x(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        int cx = x + q / 2;
        int cy = y + p / 2;
        canvas.drawCircle(cx, cy, circleRadius, i);
        return true;
    }

    @Override
    public void y(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + q / 2;
        float cy = y + r;
        if (calendar.isCurrentDay() && !isSelected) {
            int cXa = x + q / 2;
            int cYa = y + p / 2;
            canvas.drawCircle(cXa, cYa, circleRadius, h);
        }
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx,
                    cy, k);
        } else if (hasScheme) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy,
                    calendar.isCurrentDay() ? l : calendar.isCurrentMonth() ? j : c);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx, cy,
                    calendar.isCurrentDay() ? l : calendar.isCurrentMonth() && d(calendar) ? b : c);
        }
    }

}
