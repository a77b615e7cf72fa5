/*
 * Adapter that shows nutrition items as name and value rows, binding each row through an inner
 * view holder and striping row backgrounds by bgType. Callers either replace the whole list with
 * updateData or change one value. The change can be made by index, or by item name, which finds
 * the index and then takes the index path. That path copies the item with the new value and writes
 * it back through setItem.
 */
package com.dornenex.device.ui.manager.foodscale

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.device.R
import unnamed.NutritionItem

class NutritionAdapter(context: Context) : AppAdapter<NutritionItem>(context) {

    // background
    // 0：even rows get the background color
    // 1：odd rows get the background color
    var bgType = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return NutritionViewHolder()
    }

    inner class NutritionViewHolder :
        AppAdapter<NutritionItem>.AppViewHolder(R.layout.item_nutrition) {

        /**
         * Each view is looked up once per holder on first use and is nullable, so every access is
         * null-safe if the layout lacks it.
         */
        private val mNutritionItemLL by lazy<ShapeLinearLayout?> {
            findViewById(R.id.mNutritionItemLL)
        }
        private val nutritionNameTV by lazy<TextView?> {
            findViewById(R.id.mNutritionNameTV)
        }
        private val nutritionValueTV by lazy<TextView?> {
            findViewById(R.id.mNutritionValueTV)
        }

        override fun onBindView(position: Int) {
            val item = getItem(position)

            nutritionNameTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(80)))
            nutritionValueTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))

            nutritionNameTV?.text = item.displayName
            nutritionValueTV?.text = item.value

            // With bgType 0, positions 0, 2 and 4 get the BACKGROUND_B_100 fill while 1 and 3
            // become transparent, and bgType 1 swaps this. Each branch sets a colour either way,
            // so a holder bound again never keeps an old fill.
            when (bgType) {
                0 -> {
                    if (position % 2 == 0) {
                        mNutritionItemLL?.shapeDrawableBuilder
                            ?.setSolidColor(Color.parseColor(ColorSchemeE.BACKGROUND_B_100.color))
                            ?.intoBackground()
                    } else {
                        mNutritionItemLL?.shapeDrawableBuilder
                            ?.setSolidColor(context.getColor(com.dornenex.theme.R.color.transparent))
                            ?.intoBackground()
                    }
                }
                1 -> {
                    if (position % 2 == 1) {
                        mNutritionItemLL?.shapeDrawableBuilder
                            ?.setSolidColor(Color.parseColor(ColorSchemeE.BACKGROUND_B_100.color))
                            ?.intoBackground()
                    } else {
                        mNutritionItemLL?.shapeDrawableBuilder
                            ?.setSolidColor(context.getColor(com.dornenex.theme.R.color.transparent))
                            ?.intoBackground()
                    }
                }
            }
        }
    }

    /**
     * 更新数据
     */
    fun updateData(newList: List<NutritionItem>) {
        setData(newList.toMutableList())
    }

    /**
     * 根据索引更新单个营养成分的值
     */
    fun updateNutritionValue(index: Int, newValue: String) {
        // Out-of-range indexes, including negative ones, are ignored with no error.
        if (index >= 0 && index < count) {
            val currentItem = getItem(index)
            // copy keeps every other field and replaces only value.
            val updatedItem = currentItem.copy(value = newValue)
            setItem(index, updatedItem)
        }
    }

    /**
     * 根据项目名称更新营养成分的值
     */
    fun updateNutritionValueByName(itemName: String, newValue: String) {
        // Matches on name, not displayName; with duplicate names only the first match is updated,
        // and an unknown name changes nothing.
        val index = data.indexOfFirst { it.name == itemName }
        if (index != -1) {
            updateNutritionValue(index, newValue)
        }
    }
    }
