// Stand-in for MPAndroidChart's MPPointF (com.github.mikephil.charting), which no registry here serves.
package com.github.mikephil.charting.utils;

/** A point (x, y) in pixels, e.g. the offset of a marker from the touched value. */
public class MPPointF {
    public float x;
    public float y;

    public MPPointF() {}

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
