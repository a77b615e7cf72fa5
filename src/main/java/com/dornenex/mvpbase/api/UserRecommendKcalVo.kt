/*
 * Serializable record pairing a whole-number calorie value with a uid and a time string.
 */
package com.dornenex.mvpbase.api

import java.io.Serializable

data class UserRecommendKcalVo(
    val kcal: Int,
    val uid: String,
    val yyyyMMddTime: String
) : Serializable
