/*
 * Shows a country list split by section titles. Each CountryVo's viewType picks its holder, and
 * the holder reads its row again through getItem at bind time.
 */
package com.dornenex.mvpbase.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dornenex.mvpbase.R
import com.dornenex.mvpbase.api.CountryVo
import unnamed.AppPreferences

/**
 * Country list of the region screen: rows with viewType 0 are section titles (titleName), rows with
 * viewType 1 are countries, the stored country marked with a check.
 */
class CountrySelectAdapter(context: Context) : AppAdapter<CountryVo>(context) {

    override fun getItemViewType(position: Int): Int = getItem(position).viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        // Only viewType 0 gives a title row; any other value gets a country row.
        return if (viewType == 0) TitleViewHolder() else CountryViewHolder()
    }

    /**
     * This is an inner class so that it can reach the adapter's getItem. Its views are looked up
     * once, on the first bind.
     */
    inner class TitleViewHolder : AppViewHolder(R.layout.adapter_country_selection_title_layout) {
        private val titleView: TextView? by lazy { findViewById(R.id.mSuggestCountryTV) }

        override fun onBindView(position: Int) {
            titleView?.text = getItem(position).titleName
        }
    }

    inner class CountryViewHolder : AppViewHolder(R.layout.adapter_country_selection_item_layout) {
        private val nameView: TextView? by lazy { findViewById(R.id.mCountryNameTV) }
        private val selectView: ImageView? by lazy { findViewById(R.id.mIsSelectCountryIV) }

        override fun onBindView(position: Int) {
            val country = getItem(position)
            nameView?.text = country.country_name
            // The stored country code is read at every bind, so after it changes the list needs a
            // notify before the check mark moves.
            selectView?.visibility =
                if (country.country_code == AppPreferences.countryCode) View.VISIBLE else View.GONE
        }
    }
}
