/*
 * Shows a palette of color strings, one swatch per item, and shows a marker on the swatch that
 * matches DeviceSelectColorActivity.mCurrentColorHexStr. The selected value is read from that
 * static field during binding, so the marker moves only when rows are rebound after the field
 * changes.
 */
package com.dornenex.device.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.dornenex.device.ui.settingnet.DeviceSelectColorActivity
import com.dornenex.layout.widget.shape.view.ShapeView
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.xin.device.R

class DeviceSelectCommonColorAdapter(context: Context) : AppAdapter<String>(context) {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder :
        AppAdapter<String>.AppViewHolder(R.layout.adapter_select_common_color_layout) {
        private val colorShapeView by lazy { findViewById<ShapeView>(R.id.mColorShapeView) }
        private val shapeView by lazy { findViewById<ShapeView>(R.id.mShapeView) }

        override fun onBindView(position: Int) {
            val item = getItem(position)
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException for any other item string.
            colorShapeView?.shapeDrawableBuilder?.setSolidColor(Color.parseColor(item))
                ?.intoBackground()

            // The match is an exact string comparison, so "#ff0000" does not match "#FF0000".
            // INVISIBLE keeps the marker's space, so rows keep the same size.
            if (DeviceSelectColorActivity.mCurrentColorHexStr == item) {
                shapeView?.visibility = View.VISIBLE
            } else {
                shapeView?.visibility = View.INVISIBLE
            }
        }
    }
}
