// Stand-in for TitleBar's ITitleBarStyle (com.hjq.bar, getActivity TitleBar), which no registry here serves.
package com.hjq.bar;

import android.content.Context;

/** Looks of every {@link TitleBar} (set once with {@link TitleBar#setDefaultStyle}). */
public interface ITitleBarStyle {

    int getTitleColor(Context context);

    int getLeftTitleColor(Context context);

    int getRightTitleColor(Context context);

    float getTitleSize(Context context);

    float getLeftTitleSize(Context context);

    float getRightTitleSize(Context context);

    int getLineColor(Context context);

    boolean isLineVisible(Context context);

    /** Height of the bar in pixels. */
    int getTitleBarHeight(Context context);

    /** Horizontal padding of the left/right views, in pixels. */
    int getChildHorizontalPadding(Context context);
}
