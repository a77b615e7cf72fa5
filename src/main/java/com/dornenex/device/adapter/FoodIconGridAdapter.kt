/*
 * Shows a fixed list of food icon maps as a RecyclerView grid, loading each icon through Glide
 * from an asset path. Each cell reports its image name to the caller's callback when tapped.
 */
package com.dornenex.device.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.xin.device.R
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import unnamed.FoodCatalog
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

/**
 * The icons list is read by index and never changed here. onIconClick receives the image name,
 * never the position.
 */
class FoodIconGridAdapter(
    private val context: Context,
    private val icons: List<Map<String, Any>>,
    private val onIconClick: ((String) -> Unit) // 添加点击回调
) : RecyclerView.Adapter<FoodIconGridAdapter.IconViewHolder>() {

    override fun getItemCount(): Int = icons.size

    override fun onBindViewHolder(holder: IconViewHolder, position: Int) {
        holder.bind(icons[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_food_icon, parent, false)
        return IconViewHolder(view)
    }

    inner class IconViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val iconImage: ImageView = itemView.findViewById(R.id.iconImage)

        fun bind(iconData: Map<String, Any>) {
            // If an entry has no "imgName", or its value is not a String, the cell falls back to
            // "device_food_unknown". Taps then report that name too.
            val imgName = iconData["imgName"] as? String ?: "device_food_unknown"
            val assetPath = FoodCatalog.assetPath(imgName)

            // The path comes from FoodCatalog.assetPath. The unknown-food drawable appears while
            // loading. The image is centre-cropped first and its corners rounded after, in that
            // order.
            Glide.with(context)
                .load(assetPath)
                .placeholder(R.drawable.device_food_unknown)
                .transform(
                    MultiTransformation(
                        CenterCrop(),
                        RoundedCorners(24)
                    )
                )
                .into(iconImage)

            // 设置点击事件
            itemView.setOnClickListener {
                // The listener is replaced on every bind, so a recycled cell always reports the
                // name it currently shows.
                onIconClick(imgName)
            }
        }
    }
}
