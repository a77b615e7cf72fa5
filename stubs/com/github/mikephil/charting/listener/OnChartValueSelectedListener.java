// Stand-in for MPAndroidChart's OnChartValueSelectedListener (com.github.mikephil.charting), which no registry here serves.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/** A value of the chart was selected (tapped) or the selection was cleared. */
public interface OnChartValueSelectedListener {
    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}
