package com.dornenex.mvpbase.config

import java.io.Serializable

/**
 * 指标优秀区间
 */
data class TrendChartTipsVo(
    var maxTips: String = "",
    var minTips: String = "",
    var unit: String = "",
    var indexName: String = ""
) : Serializable {
}
