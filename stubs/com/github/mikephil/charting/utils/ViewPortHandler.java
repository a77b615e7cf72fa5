// Stand-in for MPAndroidChart's ViewPortHandler (com.github.mikephil.charting), which no registry here serves.
package com.github.mikephil.charting.utils;

/** Zoom limits of a chart's content area along x. */
public class ViewPortHandler {
    private float mMinScaleX = 1f;
    private float mMaxScaleX = Float.MAX_VALUE;

    public void setMinMaxScaleX(float minScaleX, float maxScaleX) {
        mMinScaleX = Math.max(1f, minScaleX);
        mMaxScaleX = Math.max(mMinScaleX, maxScaleX);
    }

    public float getMinScaleX() {
        return mMinScaleX;
    }

    public float getMaxScaleX() {
        return mMaxScaleX;
    }
}
