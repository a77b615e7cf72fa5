/*
 * Draws each month-grid day cell. The selected day gets a circle and an unselected today gets a
 * shaded circle. Marked days get a corner badge with the scheme text and a bottom dot, and every
 * day shows its number above its lunar text. The constructor converts the dp sizes to pixels, and
 * onPrepare derives the selection radius from the inherited item size.
 */
package com.dornenex.mvpbase.ui.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.dornenex.layout.widget.calendarview.Calendar;
import com.dornenex.layout.widget.calendarview.MonthView;

public class CustomMonthView extends MonthView {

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

    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel: 7 dp at density 2.75 is
     * 19.25, plus 0.5 gives 19.75, stored as 19.
     */
    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public CustomMonthView(Context context) {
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

        currentDayPaint.setAntiAlias(true);
        currentDayPaint.setStyle(Paint.Style.FILL);
        currentDayPaint.setColor(0xffeaeaea);

        pointPaint.setAntiAlias(true);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setTextAlign(Paint.Align.CENTER);
        pointPaint.setColor(0xffff0000);

        dotRadius = dpToPx(getContext(),7);
        dotOffset = dpToPx(getContext(),3);
        pointRadius = dpToPx(context,2);

        final Paint.FontMetrics fontMetrics = schemeCirclePaint.getFontMetrics();
        // Half the font's full height, minus its descent, plus 1 dp, puts the text baseline that
        // far below the badge center, roughly centering the text in the circle. The font metrics
        // come from schemeCirclePaint.
        textOffsetY = dotRadius - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2 + dpToPx(getContext(),1);
    }

    @Override
    public void onPrepare() {
        solarTermPaint.setTextSize(curMonthLunarTextPaint.getTextSize());
        // The division runs before the multiplication, so the radius is floor(min / 11) * 5. A 100
        // by 120 pixel cell gives 9 * 5 = 45 pixels, a little under half the shorter side.
        selectRadius =  Math.min(itemWidth,itemHeight) / 11 * 5;
    };

    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {

        canvas.drawCircle(x + itemWidth / 2, y + itemHeight / 2, selectRadius, selectedPaint);

        return true;
    }

    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {

        // pointPaint is shared by every cell, so its color is set on each call: white on a
        // selected day and gray otherwise.
        if(isSelected(calendar)){
            pointPaint.setColor(Color.WHITE);
        }else{
            pointPaint.setColor(Color.GRAY);
        }
        canvas.drawCircle(x + itemWidth / 2, y + itemHeight - dotOffset*3, pointRadius, pointPaint);
    }

    @Override
    public void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {

        // The day baseline is raised by a sixth of the cell height and the lunar baseline is
        // lowered by a tenth. At itemHeight 120 that is 20 pixels above and 12 below y +
        // textBaseLine.
        int cx = x + this.itemWidth / 2;
        int cy = y + this.itemHeight / 2;
        int top = y - (this.itemHeight / 6);

        if (calendar.isCurrentDay() && !isSelected) {
            canvas.drawCircle(cx, cy, selectRadius, currentDayPaint);
        }

        //绘制标记的背景
        if (hasScheme) {

            // The badge center sits dotOffset + dotRadius below the cell top. The text starts half
            // a radius left of that center, because schemeTextPaint keeps left alignment.
            canvas.drawCircle(x + itemWidth - dotOffset - dotRadius / 2, y + dotOffset + dotRadius, dotRadius,  schemeCirclePaint);

            schemeTextPaint.setColor(calendar.getSchemeColor());
            canvas.drawText(calendar.getScheme(), x + itemWidth - dotOffset - dotRadius , y + dotOffset + textOffsetY, schemeTextPaint);
        }

        // Only weekends inside the displayed month take the solar-term paint's color. Both
        // branches set all six shared paints, so a color set for one cell cannot carry into the
        // next.
        if (calendar.isWeekend() && calendar.isCurrentMonth()) {
            curMonthTextPaint.setColor(0xff489dff);
            curMonthLunarTextPaint.setColor(0xff489dff);
            schemeDayTextPaint.setColor(0xff489dff);
            schemeLunarTextPaint.setColor(0xff489dff);
            otherMonthLunarTextPaint.setColor(0xff489dff);
            otherMonthTextPaint.setColor(0xff489dff);
        } else {
            curMonthTextPaint.setColor(0xff333333);
            curMonthLunarTextPaint.setColor(0xffcfcfcf);
            schemeDayTextPaint.setColor(0xff333333);
            schemeLunarTextPaint.setColor(0xffcfcfcf);
            otherMonthTextPaint.setColor(0xffe1e1e1);
            otherMonthLunarTextPaint.setColor(0xffe1e1e1);
        }

        if (isSelected) {
            canvas.drawText(String.valueOf(calendar.getDay()), cx,
                    top + this.textBaseLine, selectedTextPaint);
            canvas.drawText(calendar.getLunar(), cx,
                    y + this.itemHeight / 10 + this.textBaseLine, selectedLunarTextPaint);
        } else if (hasScheme) {
            // A marked day outside the month falls back to otherMonthTextPaint. Its lunar line
            // still uses solarTermPaint whenever a solar term exists, whatever the month.
            canvas.drawText(String.valueOf(calendar.getDay()), cx,
                    top + this.textBaseLine, calendar.isCurrentMonth() ? schemeDayTextPaint : otherMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx,
                    y + this.itemHeight / 10 + this.textBaseLine, TextUtils.isEmpty(calendar.getSolarTerm()) ? schemeLunarTextPaint : solarTermPaint);

        } else {
            // Unmarked cells pick today first, then current month, then other month. A solar term
            // changes the lunar paint only inside the current month.
            canvas.drawText(String.valueOf(calendar.getDay()), cx,
                    top + this.textBaseLine,
                    calendar.isCurrentDay() ? currentDayTextPaint :
                            calendar.isCurrentMonth() ? curMonthTextPaint : otherMonthTextPaint);

            canvas.drawText(calendar.getLunar(), cx,
                    y + this.itemHeight / 10 + this.textBaseLine,
                    calendar.isCurrentDay() ? currentDayLunarTextPaint :
                            calendar.isCurrentMonth() ? TextUtils.isEmpty(calendar.getSolarTerm()) ? curMonthLunarTextPaint : solarTermPaint : otherMonthLunarTextPaint );
        }
    }
}
