package com.dornenex.toolsutils.vo

import java.io.Serializable

/**
 * Food intake of one day (food/record/countByDateByUid): the calories eaten and the recommended
 * daily calories of the user.
 */
data class FoodScaleDetailAllVo(
    val calorie: Int = 0,
    val recommendCalorie: Int = 0,
    val yyyyMMddTime: String? = null,
    /** grams of the three macronutrients eaten that day, and the recommended grams of each */
    val protein: Double = 0.0,
    val fat: Double = 0.0,
    val carbohydrate: Double = 0.0,
    val xinmiaoNutritionSugguest: NutritionSuggestVo? = null
) : Serializable

/** Recommended daily grams of the three macronutrients (xinmiaoNutritionSugguest of a day's intake). */
data class NutritionSuggestVo(
    val protein: Double = 0.0,
    val fat: Double = 0.0,
    val carbohydrate: Double = 0.0
) : Serializable
