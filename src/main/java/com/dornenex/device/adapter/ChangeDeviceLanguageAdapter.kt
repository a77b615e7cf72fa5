/*
 * Renders LanguageUtils.Language entries as selectable rows and marks the single entry whose
 * position field equals mSelectType as chosen. Each row holder finds its views lazily, sets the
 * normal and selected text colors from ColorSchemeE, then toggles the selected state and the check
 * icon to match the comparison.
 */
package com.dornenex.device.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.dornenex.layout.widget.shape.view.ShapeTextView
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.mvpbase.other.LanguageUtils
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.device.R

class ChangeDeviceLanguageAdapter(context : Context): AppAdapter<LanguageUtils.Language>(context) {
    /**
     * Compared with each item's own position field, not with the adapter index. The default of 0
     * selects the entry whose position is 0, and rows show a new value only once they are rebound.
     */
    var mSelectType : Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder: AppAdapter<LanguageUtils.Language>.AppViewHolder(R.layout.adapter_select_device_language_item) {

        private val mSelectLanguageLL by lazy { findViewById<LinearLayout>(R.id.mSelectLanguageLL) }
        private val mLanguageNameSTV by lazy { findViewById<ShapeTextView>(R.id.mLanguageNameSTV) }
        private val mIsSelectLanguageIV by lazy { findViewById<ImageView>(R.id.mIsSelectLanguageIV) }

        override fun onBindView(position: Int) {
            val data: LanguageUtils.Language = getItem(position)
            mLanguageNameSTV?.getTextColorBuilder()?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            mLanguageNameSTV?.getTextColorBuilder()?.setTextSelectedColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
            // Applies both colors at once, so the isSelected flag set below picks between TEXT_100
            // and BRAND_100 without any further color calls.
            mLanguageNameSTV?.getTextColorBuilder()?.intoTextColor()

            // Both branches write every state because holders are reused; a recycled selected row
            // would otherwise keep its highlight and visible check icon.
            if (data.position == mSelectType) {
                mSelectLanguageLL?.isSelected = true
                mLanguageNameSTV?.isSelected = true
                mIsSelectLanguageIV?.visibility = View.VISIBLE
            } else {
                mSelectLanguageLL?.isSelected = false
                mLanguageNameSTV?.isSelected = false
                mIsSelectLanguageIV?.visibility = View.GONE
            }

            mLanguageNameSTV?.text = data.languageName
        }
    }
}
