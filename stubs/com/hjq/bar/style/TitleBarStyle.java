// Stand-in for TitleBar's default light style (com.hjq.bar.style, getActivity TitleBar), which no registry here serves.
package com.hjq.bar.style;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import com.hjq.bar.ITitleBarStyle;

/** Light bar: dark texts, thin grey bottom line, 48dp high. */
public class TitleBarStyle implements ITitleBarStyle {

    @Override
    public int getTitleColor(Context context) {
        return Color.parseColor("#222222");
    }

    @Override
    public int getLeftTitleColor(Context context) {
        return Color.parseColor("#666666");
    }

    @Override
    public int getRightTitleColor(Context context) {
        return Color.parseColor("#666666");
    }

    @Override
    public float getTitleSize(Context context) {
        return sp(context, 16);
    }

    @Override
    public float getLeftTitleSize(Context context) {
        return sp(context, 14);
    }

    @Override
    public float getRightTitleSize(Context context) {
        return sp(context, 14);
    }

    @Override
    public int getLineColor(Context context) {
        return Color.parseColor("#ECECEC");
    }

    @Override
    public boolean isLineVisible(Context context) {
        return true;
    }

    @Override
    public int getTitleBarHeight(Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources().getDisplayMetrics());
    }

    @Override
    public int getChildHorizontalPadding(Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
    }

    private static float sp(Context context, float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, context.getResources().getDisplayMetrics());
    }
}
