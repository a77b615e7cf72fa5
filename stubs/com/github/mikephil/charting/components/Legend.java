// Stand-in for MPAndroidChart's Legend (com.github.mikephil.charting), which no registry here serves.
package com.github.mikephil.charting.components;

/** The legend of a chart: one coloured form and label per data set. */
public class Legend extends ComponentBase {

    public enum LegendForm { NONE, EMPTY, DEFAULT, SQUARE, CIRCLE, LINE }

    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }

    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }

    private LegendForm mShape = LegendForm.SQUARE;
    private LegendHorizontalAlignment mHorizontalAlignment = LegendHorizontalAlignment.LEFT;
    private LegendVerticalAlignment mVerticalAlignment = LegendVerticalAlignment.BOTTOM;
    private float mFormSize = 8f;

    public LegendForm getForm() {
        return mShape;
    }

    public void setForm(LegendForm shape) {
        mShape = shape;
    }

    public LegendHorizontalAlignment getHorizontalAlignment() {
        return mHorizontalAlignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment value) {
        mHorizontalAlignment = value;
    }

    public LegendVerticalAlignment getVerticalAlignment() {
        return mVerticalAlignment;
    }

    public void setVerticalAlignment(LegendVerticalAlignment value) {
        mVerticalAlignment = value;
    }

    public float getFormSize() {
        return mFormSize;
    }

    public void setFormSize(float size) {
        mFormSize = size;
    }

    private float mXEntrySpace = 6f;
    private float mYEntrySpace = 0f;
    private android.graphics.DashPathEffect mFormLineDashEffect;

    public float getXEntrySpace() {
        return mXEntrySpace;
    }

    /** Space between two entries side by side. */
    public void setXEntrySpace(float space) {
        mXEntrySpace = space;
    }

    public float getYEntrySpace() {
        return mYEntrySpace;
    }

    /** Space between two rows of entries. */
    public void setYEntrySpace(float space) {
        mYEntrySpace = space;
    }

    public android.graphics.DashPathEffect getFormLineDashEffect() {
        return mFormLineDashEffect;
    }

    /** Dash of the LINE form; null draws it solid. */
    public void setFormLineDashEffect(android.graphics.DashPathEffect effect) {
        mFormLineDashEffect = effect;
    }
}
