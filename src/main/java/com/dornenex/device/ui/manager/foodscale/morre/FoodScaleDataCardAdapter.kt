/*
 * Shows FoodScaleDataItemVo items as name/value cells in a two-column grid.
 * generateDefaultLayoutManager supplies a GridLayoutManager with two spans. Each ViewHolder colors
 * the name with the theme text color and the value with the item's own color.
 */
package com.dornenex.device.ui.manager.foodscale.morre

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.device.R

/**
 * Adapter for food scale data cards
 */
class FoodScaleDataCardAdapter(context: Context) : AppAdapter<FoodScaleDataItemVo>(context) {

    override fun generateDefaultLayoutManager(context: Context): RecyclerView.LayoutManager {
        // Default to two columns
        return GridLayoutManager(context, 2)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppAdapter<FoodScaleDataItemVo>.AppViewHolder(R.layout.activity_food_scale_coffee_item_layout) {
        /**
         * Both text views are looked up lazily on first bind. Being nullable, a missing id only
         * skips that assignment.
         */
        private val mFoodScaleCoffeeItemNameTV: TextView? by lazy { findViewById(R.id.mFoodScaleCoffeeItemNameTV) }
        private val mFoodScaleCoffeeItemValueTV: TextView? by lazy { findViewById(R.id.mFoodScaleCoffeeItemValueTV) }
        override fun onBindView(position: Int) {
            // Bind data to views
            val item =
                this@FoodScaleDataCardAdapter.getItem(position)
            mFoodScaleCoffeeItemNameTV?.setTextColor(
                Color.parseColor(
                    ColorSchemeE.TEXT_100.getColor()
            ))
            mFoodScaleCoffeeItemNameTV?.text = item.name
            mFoodScaleCoffeeItemValueTV?.text = item.value
            // A null item color falls back to 0, which as an ARGB int is fully transparent.
            mFoodScaleCoffeeItemValueTV?.setTextColor(item.color?:0)
        }
    }
}
