package com.dornenex.mvpbase.model

/**
 * 人体细胞内液水分
 */
data class BodyParamWaterICWKg(
    val bodyParamNameString: String,
    val evaluationArray: MutableList<String>,
    val introductionString: String,
    val standardTitleArray: MutableList<String>,
    val suggestionArray: MutableList<String>
)
