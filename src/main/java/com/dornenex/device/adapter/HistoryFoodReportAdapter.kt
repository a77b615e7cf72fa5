/*
 * Shows each FoodDetailHistoryVo as one row built from a single item layout. On every bind the
 * holder takes the item at that position from AppAdapter and sets the six TextViews' colours from
 * TEXT_100. It then fills the captions via AppPreferences.translate, the date via
 * RegionDateFormatter and the two calorie values as text.
 */
package com.dornenex.device.adapter

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.TextView
import com.dornenex.mvpbase.adapter.AppAdapter
import com.dornenex.mvpbase.api.FoodDetailHistoryVo
import com.dornenex.toolsutils.ColorSchemeE
import com.dornenex.xin.device.R
import unnamed.AppPreferences
import unnamed.RegionDateFormatter

class HistoryFoodReportAdapter @JvmOverloads constructor(context: Context) :
    AppAdapter<FoodDetailHistoryVo>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
       // A new holder is returned whatever the viewType, so every row uses the same layout.
       return ViewHolder()
    }

    inner class ViewHolder : AppViewHolder(R.layout.adapter_history_food_report_item) {
        /**
         * Each view is looked up once, on first use, and then reused; a null result makes the ?.
         * calls below skip that view.
         */
        private val mAdapterFoodReportTitleTV: TextView? by lazy { findViewById(R.id.mAdapterFoodReportTitleTV) };
        private val mAdapterFoodReportTimeTV: TextView? by lazy { findViewById(R.id.mAdapterFoodReportTimeTV) };
        private val mAdapterFoodReportCurrentKcalTV: TextView? by lazy { findViewById(R.id.mAdapterFoodReportCurrentKcalTV) };
        private val mAdapterFoodReportCurrentKcalTitleTV: TextView? by lazy { findViewById(R.id.mAdapterFoodReportCurrentKcalTitleTV) };
        private val mAdapterFoodReportTargetKcalTV: TextView? by lazy { findViewById(R.id.mAdapterFoodReportTargetKcalTV) };
        private val mAdapterFoodReportTargetKcalTitleTV: TextView? by lazy { findViewById(R.id.mAdapterFoodReportTargetKcalTitleTV) };

        override fun onBindView(position: Int) {
            val item = getItem(position)
            // Colours are set again on every bind: value views use TEXT_100 in full and caption
            // views its percent(60) form. Color.parseColor throws if a scheme string is not a
            // valid colour.
            mAdapterFoodReportTitleTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            mAdapterFoodReportTimeTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
            mAdapterFoodReportCurrentKcalTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            mAdapterFoodReportCurrentKcalTitleTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))
            mAdapterFoodReportTargetKcalTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.color))
            mAdapterFoodReportTargetKcalTitleTV?.setTextColor(Color.parseColor(ColorSchemeE.TEXT_100.percent(60)))


            mAdapterFoodReportTitleTV?.text = AppPreferences.translate("YIN_SHI_JI_LU")
            // The date is formatted with the current country code at bind time, so a change of
            // region shows on the next rebind.
            mAdapterFoodReportTimeTV?.text = RegionDateFormatter.parseDateForRegion(item.yyyyMMddTime, AppPreferences.getCountryCode())
            // Both calorie values are shown through toString, with no unit or rounding.
            mAdapterFoodReportCurrentKcalTV?.text = item.calorie.toString()
            mAdapterFoodReportCurrentKcalTitleTV?.text = AppPreferences.translate("DANG_QIAN_SHE_RU")
            mAdapterFoodReportTargetKcalTV?.text = item.recommendCalorie.toString()
            mAdapterFoodReportTargetKcalTitleTV?.text = AppPreferences.translate("MU_BIAO_SHE_RU")
        }
    }
}
