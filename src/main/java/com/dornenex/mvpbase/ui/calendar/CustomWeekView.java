/*
 * Draws each day cell of the calendar's week row with the same circles, corner badge, bottom dot
 * and day-over-lunar text as the month view. Cells receive no y argument, so every vertical
 * position is measured from the row top at 0.
 */
package com.dornenex.mvpbase.ui.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.dornenex.layout.widget.calendarview.Calendar;
import com.dornenex.layout.widget.calendarview.WeekView;

public class CustomWeekView extends WeekView {

    public int dotOffset;
    public float dotRadius;

    public Paint schemeTextPaint = new Paint();
    public Paint solarTermPaint = new Paint();
    public Paint pointPaint = new Paint();
    public Paint currentDayPaint = new Paint();
    public Paint schemeCirclePaint = new Paint();

    public int selectRadius;

    public float pointRadius;
    public float textOffsetY;

    public CustomWeekView(Context context) {
        super(context);

        schemeTextPaint.setTextSize(dpToPx(context, 8));
        schemeTextPaint.setColor(0xffffffff);
        schemeTextPaint.setAntiAlias(true);
        schemeTextPaint.setFakeBoldText(true);

        solarTermPaint.setColor(0xff489dff);
        solarTermPaint.setAntiAlias(true);
        solarTermPaint.setTextAlign(Paint.Align.CENTER);

        schemeCirclePaint.setAntiAlias(true);
        schemeCirclePaint.setStyle(Paint.Style.FILL);
        schemeCirclePaint.setTextAlign(Paint.Align.CENTER);
        schemeCirclePaint.setFakeBoldText(true);
        schemeCirclePaint.setColor(0xffffffff);

        pointPaint.setAntiAlias(true);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setTextAlign(Paint.Align.CENTER);
        pointPaint.setColor(0xffff0000);

        currentDayPaint.setAntiAlias(true);
        currentDayPaint.setStyle(Paint.Style.FILL);
        currentDayPaint.setColor(0xffeaeaea);

        // At density 3 these give 21, 9 and 6 pixels.
        dotRadius = dpToPx(getContext(),7);
        dotOffset = dpToPx(getContext(),3);
        pointRadius = dpToPx(context,2);

        final Paint.FontMetrics fontMetrics = schemeCirclePaint.getFontMetrics();
        // Baseline offset below the badge's top margin: the badge radius, less the descent, plus
        // half the full font height of schemeCirclePaint and 1 dp.
        textOffsetY = dotRadius - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2 + dpToPx(getContext(),1);
    }

    // 计算位移并转换为像素
    private static int dpToPx(Context context, float dp) {
        // Density times dp, plus 0.5 and truncated: at density 3, 3 dp gives 9.5, stored as 9.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void onPrepare() {
        solarTermPaint.setTextSize(curMonthLunarTextPaint.getTextSize());
        // This is floor(min / 11) * 5, because the division runs first. An 80 by 100 pixel cell
        // gives 7 * 5 = 35 pixels.
        selectRadius = Math.min(itemWidth,itemHeight) / 11 * 5;
    }

    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {

        // The circle is centered horizontally in the cell and sits at half the row height, since
        // the row has no y offset.
        canvas.drawCircle(x + itemWidth / 2, itemHeight / 2, selectRadius, selectedPaint);

        return true;
    }

    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x) {

        // The shared pointPaint is recolored on each call: white on a selected day and gray
        // otherwise.
        if(isSelected(calendar)){
            pointPaint.setColor(Color.WHITE);
        }else{
            pointPaint.setColor(Color.GRAY);
        }

        // The dot's center sits three dotOffsets above the bottom, which is 27 pixels at density
        // 3.
        canvas.drawCircle(x + itemWidth / 2, itemHeight - dotOffset * 3, pointRadius, pointPaint);
    }

    @Override
    public void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {

        // top is negative. At itemHeight 120 the day baseline is textBaseLine - 20 and the lunar
        // baseline is textBaseLine + 12.
        int cx = x + this.itemWidth / 2;
        int cy = this.itemHeight / 2;
        int top = -(this.itemHeight / 6);

        // Only an unselected today receives the shaded background circle.
        if (calendar.isCurrentDay() && !isSelected) {
            canvas.drawCircle(cx, cy, selectRadius, currentDayPaint);
        }

        //绘制标记的光环
        if (hasScheme) {

            // The badge center is inset dotOffset plus half a radius from the right edge. The
            // left-aligned text starts half a radius further left.
            canvas.drawCircle(x + itemWidth - dotOffset - dotRadius / 2, dotOffset + dotRadius, dotRadius,  schemeCirclePaint);

            schemeTextPaint.setColor(calendar.getSchemeColor());
            canvas.drawText(calendar.getScheme(), x + itemWidth - dotOffset - dotRadius , dotOffset + textOffsetY, schemeTextPaint);
        }

        // Weekends inside the current month switch all six inherited paints to the solar-term
        // paint's color, and other cells reset them. Each branch sets every one of these shared
        // paints.
        if(calendar.isWeekend()&&calendar.isCurrentMonth()){
            curMonthTextPaint.setColor(0xff489dff);
            curMonthLunarTextPaint.setColor(0xff489dff);
            schemeDayTextPaint.setColor(0xff489dff);
            schemeLunarTextPaint.setColor(0xff489dff);
            otherMonthLunarTextPaint.setColor(0xff489dff);
            otherMonthTextPaint.setColor(0xff489dff);
        }else{
            curMonthTextPaint.setColor(0xff333333);
            curMonthLunarTextPaint.setColor(0xffcfcfcf);
            schemeDayTextPaint.setColor(0xff333333);
            schemeLunarTextPaint.setColor(0xffcfcfcf);
            otherMonthTextPaint.setColor(0xffe1e1e1);
            otherMonthLunarTextPaint.setColor(0xffe1e1e1);
        }

        // A selected cell ignores scheme, today, weekend and solar-term styling and uses only the
        // selected paints.
        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx,
                    top + this.textBaseLine, selectedTextPaint);
            canvas.drawText(calendar.getLunar(), cx,
                    this.itemHeight / 10 + this.textBaseLine, selectedLunarTextPaint);
        } else if (hasScheme) {

            canvas.drawText(String.valueOf(calendar.getDay()), cx,
                    top + this.textBaseLine,
                    calendar.isCurrentMonth() ? schemeDayTextPaint : otherMonthTextPaint);

            canvas.drawText(calendar.getLunar(), cx,
                    this.itemHeight / 10 + this.textBaseLine, TextUtils.isEmpty(calendar.getSolarTerm()) ? schemeLunarTextPaint : solarTermPaint);

        } else {

            canvas.drawText(String.valueOf(calendar.getDay()), cx,
                    top + this.textBaseLine,calendar.isCurrentDay() ? currentDayTextPaint :
                            calendar.isCurrentMonth() ? curMonthTextPaint : otherMonthTextPaint);

            // In the week view, a solar term switches the lunar line to solarTermPaint for any day
            // except today, including days of other months.
            canvas.drawText(calendar.getLunar(), cx,
                    this.itemHeight / 10 + this.textBaseLine,
                    calendar.isCurrentDay() ? currentDayLunarTextPaint :
                            TextUtils.isEmpty(calendar.getSolarTerm()) ?
                                    calendar.isCurrentMonth() ? curMonthLunarTextPaint : otherMonthLunarTextPaint : solarTermPaint);
        }

    }
}
