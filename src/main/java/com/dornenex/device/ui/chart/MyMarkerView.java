/*
 * A chart marker for MPAndroidChart that shows a value, its unit and a time in three text views
 * from the layout passed to the constructor. The constructor finds these views and colours them
 * from the colour scheme. Because refreshContent leaves the text alone, callers push text in
 * through setValueAndUnit and setWeightTime, and getOffset then places the marker above the
 * highlighted point.
 */
package com.dornenex.device.ui.chart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.dornenex.toolsutils.ColorSchemeE;
import com.dornenex.xin.device.R;

import org.jetbrains.annotations.Nullable;

import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

@SuppressLint("ViewConstructor")
public class MyMarkerView extends MarkerView {
    public final TextView contentText;

    public final TextView weightUnitText;

    public final TextView weightTimeText;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        contentText = findViewById(R.id.tvContent);
        weightUnitText = findViewById(R.id.mWeightUnitTV);
        weightTimeText = findViewById(R.id.mWeightTimeTV);
        applyTextColors();
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // Text is not taken from the entry; callers fill it through setValueAndUnit and
        // setWeightTime.
        super.refreshContent(e, highlight);
    }


    public void applyTextColors() {
        // The value text uses TEXT_100 at 80 percent, and the unit and time texts share
        // LABEL_TEXT_100. Color.parseColor throws on a malformed colour string.
        contentText.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)));
        weightUnitText.setTextColor(Color.parseColor(ColorSchemeE.LABEL_TEXT_100.getColor()));
        weightTimeText.setTextColor(Color.parseColor(ColorSchemeE.LABEL_TEXT_100.getColor()));
    }

    public void setValueAndUnit(@Nullable String content, String unit) {
        if (contentText != null) {
            // A null content clears the value text, and the unit is written only when contentText
            // was found.
            contentText.setText(content);
            weightUnitText.setText(unit);
        }
    }

    @Override
    public MPPointF getOffset() {
        // Center the marker horizontally above the touched point
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    public void setWeightTime(String weightTime) {
        if (weightTimeText != null) {
            // The time is written only when its view exists in the layout.
            weightTimeText.setText(weightTime);
        }
    }
}
