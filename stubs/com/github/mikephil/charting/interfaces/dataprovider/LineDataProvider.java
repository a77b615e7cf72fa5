// Stand-in for MPAndroidChart's LineDataProvider (com.github.mikephil.charting), which no registry here serves.
package com.github.mikephil.charting.interfaces.dataprovider;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;

/** What a fill formatter may ask the chart. */
public interface LineDataProvider {
    LineData getLineData();

    float getYChartMin();

    float getYChartMax();

    YAxis getAxis(YAxis.AxisDependency dependency);
}
