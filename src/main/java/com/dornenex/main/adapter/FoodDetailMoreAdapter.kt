/*
 * Binds FoodDetailMoreItem rows into a list, each with a current value, its unit and name, a
 * CustomProgressBar that measures the value against a target, and a divider line. The adapter only
 * creates FoodDetailMoreItemViewHolder. Its onBindView reads the item at the given position and
 * fills the views, and each view is looked up lazily once per holder.
 */
package com.dornenex.main.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dornenex.health.model.FoodDetailMoreItem
import com.dornenex.layout.widget.view.CustomProgressBar
import com.dornenex.main.R
import com.dornenex.mvpbase.adapter.AppAdapter

class FoodDetailMoreAdapter @JvmOverloads constructor(context: Context) : AppAdapter<FoodDetailMoreItem>(context) {
    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return FoodDetailMoreItemViewHolder()
    }

    inner class FoodDetailMoreItemViewHolder : AppViewHolder(R.layout.adapter_item_food_detail_more) {
        private val mCurrentValueTV: TextView? by lazy { findViewById(R.id.mCurrentValueTV) }
        private val mCurrentValueUnitTV: TextView? by lazy { findViewById(R.id.mCurrentValueUnitTV) }
        private val mCurrentValueNameTV: TextView? by lazy { findViewById(R.id.mCurrentValueNameTV) }
        private val mCurrentValuePB: CustomProgressBar? by lazy { findViewById(R.id.mCurrentValuePB) }
        private val mLineView: View? by lazy { findViewById(R.id.mLineView) }

        override fun onBindView(position: Int) {
            val item: FoodDetailMoreItem = getItem(position)
            mCurrentValuePB?.setProgressColor(item.progressColorId)
            // A value of zero or less shows 0 when the item has a report and -- when it does not,
            // so items without a report never display 0.
            if (item.hasReport) {
                mCurrentValueTV?.text = if (item.foodCurrentValue > 0) item.foodCurrentValue.toString() else "0"
            } else {
                mCurrentValueTV?.text = if (item.foodCurrentValue > 0) item.foodCurrentValue.toString() else "--"
            }
            mCurrentValueUnitTV?.text = item.foodUnit
            mCurrentValueNameTV?.text = item.foodName
            // Only a positive target above the current value gives a partial bar. A target of 0 or
            // less, or a value that meets or passes the target, fills the bar to 100, which also
            // keeps the division from running with a zero target.
            if (item.foodCurrentValue < item.targetValue && item.targetValue > 0) {
                mCurrentValuePB?.progress = (item.foodCurrentValue / item.targetValue * 100).toInt()
            } else {
                mCurrentValuePB?.progress = 100
            }
            // Hides the divider on the last row; with 5 items only position 4 has no line. Other
            // rows set it visible again because holders are reused.
            if (position >= count - 1) {
                mLineView?.visibility = View.GONE
            } else {
                mLineView?.visibility = View.VISIBLE
            }
        }
    }
}
