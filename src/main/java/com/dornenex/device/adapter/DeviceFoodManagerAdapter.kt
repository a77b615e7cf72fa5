/*
 * Shows a list of FoodScaleItemVo entries as RecyclerView rows in one of two layouts, picked by
 * the adapter-wide isEditMode flag: a plain row, or a row with a delete button. Both holders fill
 * the index, name, thumbnail, calories and serving text the same way. For devices that
 * DeviceUtils.isLorreProtocol accepts, judged from FoodManagerActivity.mDevice, they also load a
 * catalog icon from assets. swipeMove reorders the backing list for dragging, deletes go to the
 * presenter by current adapter position, and icon taps reach onFoodIconClickListener only from the
 * plain row.
 */
package com.dornenex.device.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dornenex.device.ui.common.FoodManagerActivity
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.mvpbase.api.FoodScaleItemVo
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.device.R
import java.util.Collections
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import unnamed.DeviceUtils
import unnamed.FoodCatalog
import unnamed.FoodDetailPresenter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import unnamed.IndexNumFormatter

class DeviceFoodManagerAdapter @JvmOverloads constructor(
    context: Context,
    presenter: FoodDetailPresenter
) : AppAdapter<FoodScaleItemVo>(context) {
    /**
     * Nullable so delete taps do nothing when it is cleared, because deleteFood is only reached
     * through a safe call; init fills it from the constructor argument.
     */
    var presenter: FoodDetailPresenter? = null
    /**
     * Read by getItemViewType for every row, so changing it switches layouts only for rows that
     * are rebound after a notify call.
     */
    var isEditMode = false
    /**
     * Receives the clicked row's adapter position at click time, not the position it was bound at.
     */
    var onFoodIconClickListener: ((Int) -> Unit)? = null
    var deviceProtocolType = 0


    init {
        this.presenter = presenter
    }

    /**
     * Every row gets the same type, so the list shows either all delete rows or all plain rows.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isEditMode) {
            1
        } else {
            0
        }
    }


    /**
     * 交换位置，交换集合数据，而后 notifyItemMoved
     */
    fun swipeMove(srcHolder: RecyclerView.ViewHolder, targetHolder: RecyclerView.ViewHolder): Boolean {
        val fromPosition = srcHolder.adapterPosition
        val toPosition = targetHolder.adapterPosition
        // Swaps the two entries in place in the list from getData, so dragging from 2 to 5
        // exchanges only those two and leaves entries 3 and 4 where they are.
        Collections.swap(getData(), fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
        // Always returns false, even though the swap and the move notification have already
        // happened.
        return false
    }


    /**
     * Type 1 builds the delete row; any other value builds the plain row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return if (viewType == 1) {
            DeviceFoodManagerDeleteViewHolder()
        } else {
            DeviceFoodManagerAddViewHolder()
        }
    }

    inner class DeviceFoodManagerAddViewHolder : AppViewHolder(R.layout.adapter_device_food_manager_normal_layout) {
        private val mUserNameTv by lazy { findViewById<TextView>(R.id.mUserNameTv) }

        private val mFoodManagerItemCalorieTV by lazy { findViewById<TextView>(R.id.mFoodManagerItemCalorieTV) }
        private val mFoodManagerItemWeightTV by lazy { findViewById<TextView>(R.id.mFoodManagerItemWeightTV) }
        private val mFoodManagerItemNameTV by lazy { findViewById<TextView>(R.id.mFoodManagerItemNameTV) }
        private val mFoodManagerFoodIV by lazy { findViewById<ImageView>(R.id.mFoodManagerFoodIV) }
        private val mFoodIcon by lazy { findViewById<ImageView>(R.id.mFoodIcon) }

        override fun onBindView(position: Int) {
            val vo: FoodScaleItemVo = getItem(position)
            // A null food name or null foodScaleData shows an empty label.
            mFoodManagerItemNameTV?.text = kotlin.text.StringBuilder().append(vo.foodScaleData?.foodName ?: "").toString()
            // Shown 1-based, so position 0 displays format(1); the number is fixed at bind time
            // and is not refreshed by notifyItemMoved alone.
            mUserNameTv?.text = IndexNumFormatter.format(position + 1)

            // The placeholder shows while Glide loads the thumb; CenterCrop runs before
            // RoundedCorners, so the corners are cut from the cropped image.
            mFoodManagerFoodIV?.let { foodImage ->
                Glide.with(foodImage.context)
                    .load(vo.foodScaleData?.thumb)
                    .placeholder(R.drawable.food_normal_icon)
                    .transform(
                        MultiTransformation(
                            CenterCrop(),
                            RoundedCorners(24)
                        )
                    )
                    .into(foodImage)
            }


            // Missing calories display as "0.0"; otherwise the raw Float text, such as "120.5".
            mFoodManagerItemCalorieTV?.text = (vo.foodScaleData?.lfCalories ?: 0.0f).toString()
            // For servingQty 100.0 and unit "g" this shows "/100.0g"; with both missing it shows
            // "/0.0".
            mFoodManagerItemWeightTV?.text = "/" + (vo.foodScaleData?.servingQty ?: 0.0f) + (vo.foodScaleData?.servingUnit ?: "")
            
            // 根据协议类型控制图标显示
            if (DeviceUtils.isLorreProtocol(FoodManagerActivity.mDevice?.deviceProtocolType)) {
                // 显示图标
                mFoodIcon?.let { icon ->
                    val imageIndex = vo.foodScaleData?.imageIndex ?: 0xFF
                    // The index is turned into a catalog image name and then an asset path, and
                    // the unknown-food drawable shows while that asset loads.
                    val imageName = FoodCatalog.imageNameForIndex(imageIndex)
                    val assetPath = FoodCatalog.assetPath(imageName)
                    Glide.with(icon.context)
                        .load(assetPath)
                        .placeholder(R.drawable.device_food_unknown)
                        .transform(
                            MultiTransformation(
                                CenterCrop(),
                                RoundedCorners(24)
                            )
                        )
                        .into(icon)
                }
                // The listener reports the holder's current adapter position, so a row moved
                // without being rebound reports where it is now.
                mFoodIcon?.setOnClickListener {
                    val currentPosition = adapterPosition
                    // A row that is being removed or is waiting for layout reports NO_POSITION,
                    // and the tap is then dropped.
                    if (currentPosition != RecyclerView.NO_POSITION) onFoodIconClickListener?.invoke(currentPosition)
                }
            } else {
                // 其他协议，隐藏图标
                mFoodIcon?.visibility = View.GONE
            }
        }


    }

    /**
     * The edit-mode row has the same fields as the plain row, plus a delete button and recoloured
     * text, and it sets no icon click listener.
     */
    inner class DeviceFoodManagerDeleteViewHolder :
        AppViewHolder(R.layout.adapter_device_food_manager_delete_layout) {
        private val mUserNameTv by lazy { findViewById<TextView>(R.id.mUserNameTv) }

        private val mFoodManagerItemCalorieTV by lazy { findViewById<TextView>(R.id.mFoodManagerItemCalorieTV) }
        private val mFoodManagerItemWeightTV by lazy { findViewById<TextView>(R.id.mFoodManagerItemWeightTV) }
        private val mFoodManagerItemNameTV by lazy { findViewById<TextView>(R.id.mFoodManagerItemNameTV) }
        private val mFoodManagerFoodIV by lazy { findViewById<ImageView>(R.id.mFoodManagerFoodIV) }
        private val mFoodManagerDeleteIV by lazy { findViewById<ImageView>(R.id.mFoodManagerDeleteIV) }
        private val mFoodIcon by lazy { findViewById<ImageView>(R.id.mFoodIcon) }

        override fun onBindView(position: Int) {
            val vo: FoodScaleItemVo = getItem(position)

            //这里需要动态换字体颜色
            mUserNameTv?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(20)))
            // The colour strings are parsed on every bind. The index text uses TEXT_100 at
            // percent(20), calories use it at percent(60), and name and weight use its full
            // colour.
            mFoodManagerItemNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            mFoodManagerItemCalorieTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
            mFoodManagerItemWeightTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))

            mFoodManagerItemNameTV?.text = kotlin.text.StringBuilder().append(vo.foodScaleData?.foodName ?: "").toString()
            mUserNameTv?.text = IndexNumFormatter.format(position + 1)

            mFoodManagerFoodIV?.let { foodImage ->
                Glide.with(foodImage.context)
                    .load(vo.foodScaleData?.thumb)
                    .placeholder(R.drawable.food_normal_icon)
                    .transform(
                        MultiTransformation(
                            CenterCrop(),
                            RoundedCorners(24)
                        )
                    )
                    .into(foodImage)
            }

            mFoodManagerItemCalorieTV?.text = (vo.foodScaleData?.lfCalories ?: 0.0f).toString()
            mFoodManagerItemWeightTV?.text = "/" + (vo.foodScaleData?.servingQty ?: 0.0f) + (vo.foodScaleData?.servingUnit ?: "")
            // The listener is set again on each bind, replacing the previous one, so only one
            // delete action is attached per view.
            mFoodManagerDeleteIV?.setOnClickListener {
                // Deletion is keyed by the holder's current adapter position, not by the item itself.
                val currentPosition = adapterPosition
                // The presenter gets a position rather than the item, so its list must match this
                // adapter's order, including any reordering done by swipeMove.
                if (currentPosition != RecyclerView.NO_POSITION) presenter?.deleteFood(currentPosition)
            }
            
            // 根据协议类型控制图标显示
            if (DeviceUtils.isLorreProtocol(FoodManagerActivity.mDevice?.deviceProtocolType)) {
                // 显示图标
                mFoodIcon?.let { icon ->
                    val imageIndex = vo.foodScaleData?.imageIndex ?: 0xFF
                    // This is the same icon lookup as the plain row, but no click listener is set
                    // here, so icon taps are not reported while editing.
                    val imageName = FoodCatalog.imageNameForIndex(imageIndex)
                    val assetPath = FoodCatalog.assetPath(imageName)
                    Glide.with(icon.context)
                        .load(assetPath)
                        .placeholder(R.drawable.device_food_unknown)
                        .transform(
                            MultiTransformation(
                                CenterCrop(),
                                RoundedCorners(24)
                            )
                        )
                        .into(icon)
                }
            } else {
                // 其他协议，隐藏图标
                mFoodIcon?.visibility = View.GONE
            }
        }


    }
}
