/*
 * Shows BrewingDataItem rows through the AppAdapter base, each row a label and a value text
 * colored by the item's DataType. updateData replaces the held list through setData.
 * onCreateViewHolder returns the same ViewHolder kind for every view type, and onBindView fills it
 * from getItem at the bound position.
 */
package com.dornenex.device.ui.manager.foodscale.morre.adapter

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import com.dornenex.device.ui.manager.foodscale.morre.model.BrewingDataItem
import com.dornenex.device.ui.manager.foodscale.morre.model.DataType
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.device.R

class BrewingDataAdapter(
    context: Context
) : AppAdapter<BrewingDataItem>(context) {

    /**
     * The list is first copied with toMutableList, so later changes to the caller's list do not
     * reach this copy.
     */
    fun updateData(newData: List<BrewingDataItem>) {
        setData(newData.toMutableList())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppAdapter<BrewingDataItem>.AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppAdapter<BrewingDataItem>.AppViewHolder(R.layout.item_brewing_data) {

        /**
         * Each view is looked up once per holder, on first use; the safe calls below skip a view
         * that was not found.
         */
        private val tvLabel: TextView? by lazy { findViewById(R.id.tvLabel) }
        private val tvValue: TextView? by lazy { findViewById(R.id.tvValue) }

        override fun onBindView(position: Int) {
            val item: BrewingDataItem = getItem(position)

            tvLabel?.text = item.label

            // A value "120" with unit "g" shows "120 g"; an empty unit shows the value alone,
            // without a trailing space.
            tvValue?.text = if (item.unit.isNotEmpty()) {
                "${item.value} ${item.unit}"
            } else {
                item.value
            }

            // Label and value always share one color; NORMAL uses the text color at 80 percent,
            // and the other two types use the full brand or warning color.
            when (item.type) {
                DataType.NORMAL -> {
                    tvLabel?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
                    tvValue?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
                }
                DataType.HIGHLIGHT -> {
                    tvLabel?.setTextColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                    tvValue?.setTextColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                }
                DataType.WARNING -> {
                    tvLabel?.setTextColor(Color.parseColor(ColorSchemeE.WARNING_100.color))
                    tvValue?.setTextColor(Color.parseColor(ColorSchemeE.WARNING_100.color))
                }
            }
        }
    }
}
