package com.dornenex.mvpbase.api

import java.io.Serializable

/**
 * A food of the food bank (food/scale/defaultFood, food/bank/detailList): names, serving and
 * nutrients per serving (fullNutrients by nutrient id).
 */
data class XinmiaoFoodScaleDefault(
    var foodId: String? = null,
    var foodName: String? = null,
    var brandName: String? = null,
    var thumb: String? = null,
    var imageIndex: Int = 0,
    var lfCalories: Float = 0f,
    var servingQty: Float = 0f,
    var servingUnit: String? = null,
    var servingWeightGrams: Double = 0.0,
    var weight: String? = null,
    var altMeasures: List<Measure>? = null,
    var fullNutrients: List<Nutrient>? = null
) : Serializable
