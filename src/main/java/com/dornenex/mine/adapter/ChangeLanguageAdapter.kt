/*
 * Binds each row of a language picker whose items are LanguageUtils.Language values, showing the
 * language name and marking rows through a selected state and a visible check icon. Which rule
 * marks a row depends on the whole list: every bind scans all items to learn whether
 * LanguageUtils.currentLanguageCode appears in it, and otherwise falls back to the "en" row.
 * Background, stroke, text and icon colours come from ColorSchemeE and are applied again on every
 * bind.
 */
package com.dornenex.mine.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.dornenex.layout.widget.shape.layout.ShapeLinearLayout
import com.dornenex.layout.widget.shape.view.ShapeTextView
import com.dornenex.mine.R
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.mvpbase.other.LanguageUtils
import com.dornenex.toolsutils.ColorSchemeE

/**
 * 描述:语言Adapter
 */
class ChangeLanguageAdapter @JvmOverloads constructor(context: Context) : AppAdapter<LanguageUtils.Language>(context) {

    /**
     * A new holder is built for every view type, and the row layout is handed to the AppViewHolder
     * constructor.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppAdapter<LanguageUtils.Language>.AppViewHolder {
        return ViewHolder()
    }

    inner class ViewHolder : AppAdapter<LanguageUtils.Language>.AppViewHolder(R.layout.adapter_select_language_item) {
        /**
         * The lazy lookups run once per holder and are nullable, so every later use goes through a
         * safe call.
         */
        private val mSelectLanguageLL: ShapeLinearLayout? by lazy { findViewById(R.id.mSelectLanguageLL);  }
        private val mLanguageNameSTV: ShapeTextView? by lazy { findViewById(R.id.mLanguageNameSTV);  }
        private val mIsSelectLanguageIV:ImageView? by lazy {findViewById(R.id.mIsSelectLanguageIV);  }
        override fun onBindView(position: Int) {
            val language = getItem(position)
            val systemLanguageList = LanguageUtils.getLanguages()

            //当系统的语言包含了此语言、会根据系统语言,选择
            val containsLanguage = (0 until itemCount).any {
                // The saved language counts as present when one row of this list has exactly
                // its code.
                getItem(it).languageCode == LanguageUtils.currentLanguageCode
            }
            // For example, with a saved code of "fr" and a list holding only "en" and "de", no row
            // matches, so the else branch marks the "en" row.
            if (containsLanguage) {
                // When the saved language is in this list, only the row equal to
                // LanguageUtils.currentLanguageCode is marked.
                if (language.languageCode == LanguageUtils.currentLanguageCode) {
                    mSelectLanguageLL?.isSelected = true
                    // The selected state of the text view picks the selected text colour that is
                    // registered further down.
                    mLanguageNameSTV?.isSelected = true
                    mIsSelectLanguageIV?.visibility = View.VISIBLE
                } else {
                    mSelectLanguageLL?.isSelected = false
                    mLanguageNameSTV?.isSelected = false
                    // Both branches set all three views, so a holder bound to another position
                    // never keeps an old check mark or selected state.
                    mIsSelectLanguageIV?.visibility = View.GONE
                }
            } else {//当系统语言不包含此列表、默认选择英语
                // When the saved language is not in this list, a row is marked only when its code
                // is exactly "en".
                if (language.languageCode == "en") {
                    mSelectLanguageLL?.isSelected = true
                    mLanguageNameSTV?.isSelected = true
                    mIsSelectLanguageIV?.visibility = View.VISIBLE
                }else{
                    mSelectLanguageLL?.isSelected = false
                    mLanguageNameSTV?.isSelected = false
                    mIsSelectLanguageIV?.visibility = View.GONE
                }
            }

            mLanguageNameSTV?.text = language.languageName
            mSelectLanguageLL?.let {
                it.shapeDrawableBuilder.setSolidColor(Color.parseColor(ColorSchemeE.BACKGROUND_A_100.color))
                // The same stroke value is used for the normal and pressed states, so pressing a
                // row does not change its border.
                it.shapeDrawableBuilder.setStrokeColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
                it.shapeDrawableBuilder.setStrokePressedColor(Color.parseColor(ColorSchemeE.BRAND_100.percent(10)))
                // The setters above only change the builder; intoBackground applies them to the
                // layout.
                it.shapeDrawableBuilder.intoBackground()
            }
            mLanguageNameSTV?.let {
                it.textColorBuilder.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
                it.textColorBuilder.setTextSelectedColor(Color.parseColor(ColorSchemeE.BRAND_100.color))
                it.textColorBuilder.intoTextColor()
            }
            // The check icon is tinted with the brand colour on every bind.
            mIsSelectLanguageIV?.setColorFilter(Color.parseColor(ColorSchemeE.BRAND_100.color))
        }

    }
}
