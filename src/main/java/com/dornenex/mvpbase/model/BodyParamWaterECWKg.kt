package com.dornenex.mvpbase.model

/**
 * 人体细胞外液水分
 */
data class BodyParamWaterECWKg(
    val bodyParamNameString: String,
    val evaluationArray: MutableList<String>,
    val introductionString: String,
    val standardTitleArray: MutableList<String>,
    val suggestionArray: MutableList<String>
)
