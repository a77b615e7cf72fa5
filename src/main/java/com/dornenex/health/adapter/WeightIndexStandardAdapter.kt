/*
 * Binds body-fat index standards as rows, each with a colored swatch and a translated name.
 * applyColorScheme only triggers a full rebind, because the text color is read from ColorSchemeE
 * inside onBindView.
 */
package com.dornenex.health.adapter

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import com.dornenex.health.R
import com.dornenex.health.model.BodyFatIndexStandardVo
import com.dornenex.layout.widget.shape.view.ShapeImageView
import com.dornenex.layout.widget.view.CustomTextView
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.toolsutils.ColorSchemeE
import unnamed.AppPreferences

class WeightIndexStandardAdapter(context: Context) :
    AppAdapter<BodyFatIndexStandardVo>(context) {

    /**
     * A full rebind is enough to apply a changed scheme, since colors are resolved at bind time.
     */
    fun applyColorScheme() {
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.adapter_health_weight_standard_index_layout) {

        private val mIndexColorSIV by lazy { findViewById<ShapeImageView>(R.id.mIndexColorSIV) }

        private val mIndexNameACTV by lazy { findViewById<CustomTextView>(R.id.mIndexNameACTV) }

        override fun onBindView(position: Int) {
            getItem(position)?.let {
                // An empty color string skips the swatch, so a recycled view keeps its old
                // background. A non-empty string that Color.parseColor cannot read throws
                // IllegalArgumentException.
                if (it.indexColorStr.isNotEmpty()) {
                    mIndexColorSIV?.shapeDrawableBuilder
                        ?.setSolidColor(Color.parseColor(it.indexColorStr))
                        ?.intoBackground()
                }
                mIndexNameACTV?.text = AppPreferences.translate(it.indexName)
                // The text color is worked out on every bind from TEXT_100 at 80 percent.
                mIndexNameACTV?.setTextColor(
                    Color.parseColor(ColorSchemeE.TEXT_100.percent(80))
                )
            }
        }

    }

}
