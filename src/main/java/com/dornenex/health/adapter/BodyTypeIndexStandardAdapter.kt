/*
 * Shows body-type entries as selectable items, marking the one whose type equals the type
 * MeasureBodyDetailFragment reports as current. Every bind reads colors from ColorSchemeE afresh,
 * so a full rebind is how a scheme change reaches visible rows.
 */
package com.dornenex.health.adapter

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import com.dornenex.health.R
import com.dornenex.health.ui.fragment.MeasureBodyDetailFragment
import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.toolsutils.ColorSchemeE

class BodyTypeIndexStandardAdapter(context: Context) : AppAdapter<BodyTypeIndexStandardAdapterVo>(context) {

    /** 刷新当前数据，用于跟随全局 UI 方案切换内部颜色 */
    fun applyColorScheme() {
        // Colors are applied only in onBindView, so rebinding all rows is enough to recolor them.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.adapter_fragment_body_type_item_layout) {

        private val mBodyTypeNameTV by lazy { findViewById<TextView>(R.id.mBodyTypeNameTV) }
        private val mmBodyTypeNameSLL by lazy { findViewById<ShapeLinearLayout>(R.id.mmBodyTypeNameSLL) }
        override fun onBindView(position: Int) {
            val item = getItem(position)


            mBodyTypeNameTV?.text = item.bodyTypeName
            // Highlight the entry matching the body type currently shown in the detail page
            mmBodyTypeNameSLL?.isSelected =
                MeasureBodyDetailFragment.getCurrentBodyType() == item.bodyType

            // Both the normal and selected fills are set before intoBackground, so the isSelected
            // value set above decides which fill the row shows.
            mmBodyTypeNameSLL?.shapeDrawableBuilder?.apply {
                setSolidColor(Color.parseColor(ColorSchemeE.CARD_100.color))
                setSolidSelectedColor(Color.parseColor(ColorSchemeE.LABEL_BG_100.color))
                intoBackground()
            }

        }
    }
}
