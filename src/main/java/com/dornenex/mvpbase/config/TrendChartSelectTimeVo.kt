package com.dornenex.mvpbase.config

import java.io.Serializable

/**
 * 比如：7天，30天等，相当于页面上的切换tab
 */
data class TrendChartSelectTimeVo(
    val timeName: String,
    val timeInterval: String,
    val timeType: Int
) : Serializable {
}
