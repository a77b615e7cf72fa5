/*
 * Shows food icon categories as a vertical list. Each row is a translated title above a 5-column
 * grid handled by its own FoodIconGridAdapter. setData replaces the list of category maps, and
 * each map's "imgs" list feeds the nested grid. Taps in a grid store the chosen image name and are
 * passed on to the listener with the category row's position.
 */
package com.dornenex.device.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.device.R
import unnamed.AppPreferences

class FoodIconSelectionAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var data: List<Map<String, Any>> = emptyList()
    private var onItemClickListener: ((Int, String) -> Unit)? = null
    /**
     * Starts as "device_food_unknown" and is replaced by the image name on each tap in any grid.
     */
    private var selectedImageName: String = "device_food_unknown"

    companion object {
        private const val TYPE_CATEGORY = 0
        private const val TYPE_ICON_GRID = 1
    }
    /**
     * Replaces the whole list and refreshes every row, since no finer change events are sent.
     */
    fun setData(foodIconGroups: List<Map<String, Any>>) {
        data = foodIconGroups
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: (Int, String) -> Unit) {
        onItemClickListener = listener
    }

    override fun getItemCount(): Int = data.size

    /**
     * Every position is treated as a category row, so onCreateViewHolder always inflates the
     * category layout.
     */
    override fun getItemViewType(position: Int): Int {
        return TYPE_CATEGORY // 每个项目都是分类标题
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_food_icon_category, parent, false)
        return CategoryViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is CategoryViewHolder -> {
                holder.bind(data[position])

            }
        }
    }

    inner class CategoryViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val categoryTitle: TextView = itemView.findViewById(R.id.categoryTitle)
        private val iconGrid: RecyclerView = itemView.findViewById(R.id.iconGrid)

        init {
            // Set once per holder in init, so recycled holders keep their five-column grid.
            iconGrid.layoutManager = GridLayoutManager(context, 5) // 5列网格
        }

        private fun getCategoryDisplayName(key: String): String{
            return AppPreferences.instance.translate(key)
        }

        fun bind(categoryData: Map<String, Any>) {
            val title = categoryData["title"] as? String ?: ""
            // A missing or non-list "imgs" value gives an empty grid. The title falls back to an
            // empty key before translation.
            val imgs = (categoryData["imgs"] as? List<Map<String, Any>>) ?: emptyList()

            // 显示分类名称
            categoryTitle.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            categoryTitle.text = getCategoryDisplayName(title)

            // 创建该分类下的图标网格
            val iconAdapter = FoodIconGridAdapter(context, imgs) { imgName ->
                selectedImageName = imgName
                // adapterPosition is read at tap time, so the listener gets the category row's
                // current position along with the tapped image name.
                onItemClickListener?.invoke(adapterPosition, imgName)
            }
            iconGrid.adapter = iconAdapter
        }
    }
}
