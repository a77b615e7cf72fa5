/*
 * Serializable record pairing a day's actual and recommended calorie intake.
 */
package com.dornenex.mvpbase.api

import java.io.Serializable

data class FoodDetailHistoryVo(
    //实际摄入
    val calorie: Int,
    //推荐摄入
    val recommendCalorie: Int,
    //日期
    val yyyyMMddTime: String
) : Serializable
