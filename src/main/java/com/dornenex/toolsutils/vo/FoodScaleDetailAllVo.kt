package com.dornenex.toolsutils.vo

import java.io.Serializable

/**
 * Food intake of one day (food/record/countByDateByUid): the calories eaten and the recommended
 * daily calories of the user.
 */
data class FoodScaleDetailAllVo(
    val calorie: Int = 0,
    val recommendCalorie: Int = 0,
    val yyyyMMddTime: String? = null
) : Serializable
