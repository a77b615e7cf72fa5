package com.dornenex.toolsutils.vo

import java.io.Serializable

/**
 * @param total 卡路里摄入数值
 * @param dateStr 日期
 */
data class LastSevenCalorieVo (
    val total: String,
    val dateStr: String
):Serializable{

}
