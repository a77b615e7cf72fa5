package com.dornenex.mvpbase.config

import java.io.Serializable

/**
 * 界面配置 趋势图 相关配置对象
 */
data class TrendChartConfigVo(
    var indexName: String,
    var indexType: Int,
    var chartColor: String
) : Serializable {
}
