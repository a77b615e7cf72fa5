package com.dornenex.oem.ui

import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.oem.R
import unnamed.AppPreferences

/**
 * The "data analysis" tip page opened from the analysis icon of the Trend tab (TrendFragment).
 */
class AnalysisTipActivity : AppActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_analysis_tip
    }

    override fun initView() {
        setBigTitle(AppPreferences.translate("SHU_JU_FEN_XI"))
    }

    override fun initData() {
    }
}
