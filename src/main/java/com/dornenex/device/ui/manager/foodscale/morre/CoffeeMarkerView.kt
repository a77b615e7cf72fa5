/*
 * Builds an MPAndroidChart marker that shows a flow rate, its unit per second and a time.
 * refreshContent only calls super, so text appears only after updateContent is called. getOffset
 * places the marker centred above the highlighted point.
 */
package com.dornenex.device.ui.manager.foodscale.morre

import android.content.Context
import android.graphics.Color
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.device.R

class CoffeeMarkerView(context: Context, layoutResource: Int) :
    MarkerView(context, layoutResource) {

    /**
     * Looked up once at construction, so the layout passed in must contain all three ids.
     */
    private val contentTextView: TextView = findViewById(R.id.tvContent)
    private val weightUnitTextView: TextView = findViewById(R.id.mWeightUnitTV)
    private val weightTimeTextView: TextView = findViewById(R.id.mWeightTimeTV)


    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        super.refreshContent(e, highlight)
    }

    fun updateContent(
        unitValue: String,
        flowRate: String,
        time: String
    ) {
        // Colours are set again on every update, before the text.
        contentTextView.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
        weightUnitTextView.setTextColor(Color.parseColor(ColorSchemeE.LABEL_TEXT_100.color))
        weightTimeTextView.setTextColor(Color.parseColor(ColorSchemeE.LABEL_TEXT_100.color))

        contentTextView.text = flowRate
        // For example, unit "g" is shown as "g/s".
        weightUnitTextView.text = "$unitValue/s"
        weightTimeTextView.text = time
    }

    override fun getOffset(): MPPointF {
        // Width 120 and height 60 give (-60, -60), so the bottom centre sits on the point; integer
        // division makes width 121 also give -60.
        return MPPointF(-(width / 2).toFloat(), -height.toFloat())
    }
}
