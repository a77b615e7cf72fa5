/*
 * Drives a row of page-indicator dots whose number is set directly rather than taken from a data
 * list, so getItemCount returns mIndicatorCount. Each dot is drawn selected when its position
 * equals mIndicatorIndex, and moving the index rebinds only the dots it affects.
 */
package com.dornenex.device.ui.manager.adapter

import android.content.Context
import android.view.ViewGroup
import com.dornenex.layout.widget.shape.view.ShapeView
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.xin.device.R

class DeviceUseGuideIndicatorAdapter @JvmOverloads constructor(context: Context) :
    AppAdapter<Int>(context) {


    inner class DeviceUseGuideIndicatorHolder :
        AppAdapter<Int>.AppViewHolder(R.layout.activity_device_use_guide_indicator_item) {

        private val mUseGuideIndicatorSV by lazy { findViewById<ShapeView>(R.id.mUseGuideIndicatorSV) }

        override fun onBindView(position: Int) {
            mUseGuideIndicatorSV?.isSelected = mIndicatorIndex == position
        }
    }


    var mIndicatorIndex: Int = 0
        set(value) {
            // Both the old and the new position are refreshed so the dot that was selected gets
            // cleared; going from 2 to 3 rebinds items 2 and 3.
            val old = field
            field = value

            notifyItemChanged(old)
            notifyItemChanged(field)
        }
    var mIndicatorCount: Int = 0

    /**
     * Setting a count rebinds every dot; the index is not clamped to it, so an index at or past
     * the count selects no dot.
     */
    fun setIndicatorCount(count: Int) {
        mIndicatorCount = count
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return mIndicatorCount
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return DeviceUseGuideIndicatorHolder()
    }
}
