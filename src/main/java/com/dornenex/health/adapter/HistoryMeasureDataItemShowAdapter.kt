/*
 * Shows a list of history measurement rows, each with a value, its unit and a body index name.
 * ViewHolder looks up its views lazily and sets both text and colours in onBindView. Because
 * colours are read from ColorSchemeE on every bind, applyColorScheme only has to rebind the rows.
 */
package com.dornenex.health.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.dornenex.health.R
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.toolsutils.ColorSchemeE

class HistoryMeasureDataItemShowAdapter(context: Context) : AppAdapter<HistoryMeasureDataItemShowVo>(context) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.adapter_history_item_adapter_list_layout) {
        /**
         * Each lookup runs on first use only and is then cached for this holder.
         */
        private val mCurrentValueTV by lazy {
            findViewById<TextView>(R.id.mCurrentValueTV)
        }
        private val mCurrentValueUnitTV by lazy {
            findViewById<TextView>(R.id.mCurrentValueUnitTV)
        }
        private val mCurrentValueNameTV by lazy {
            findViewById<TextView>(R.id.mCurrentValueNameTV)
        }
        private val mLineView by lazy {
            findViewById<View>(R.id.mLineView)
        }

        override fun onBindView(position: Int) {
            // Hides the divider on the last row only: with count 5, position 4 hides it and
            // positions 0 to 3 show it.
            if (position >= count - 1) {
                mLineView?.visibility = View.GONE
            } else {
                mLineView?.visibility = View.VISIBLE
            }
            val item = getItem(position)
            mCurrentValueTV?.text = item.currentValue.toString()
            mCurrentValueUnitTV?.text = item.unitName
            mCurrentValueNameTV?.text = item.bodyIndexName
            // Colours are set again on each bind, so a changed scheme shows up whenever rows
            // rebind.
            mCurrentValueTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            mCurrentValueUnitTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            mCurrentValueNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
            mLineView?.setBackgroundColor(Color.parseColor(ColorSchemeE.LINE_100.percent(4)))
        }
    }

    fun applyColorScheme() {
        notifyDataSetChanged()
    }
}
