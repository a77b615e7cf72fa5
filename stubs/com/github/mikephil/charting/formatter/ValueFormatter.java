// Stand-in for MPAndroidChart's ValueFormatter (com.github.mikephil.charting), which no registry here serves.
package com.github.mikephil.charting.formatter;

/** Turns a value (axis label or data value) into the text shown. */
public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return String.valueOf(value);
    }

    public String getAxisLabel(float value, com.github.mikephil.charting.components.AxisBase axis) {
        return getFormattedValue(value);
    }

    public String getPointLabel(com.github.mikephil.charting.data.Entry entry) {
        return getFormattedValue(entry.getY());
    }
}
