package com.dornenex.mvpbase.model

/**
 * 体水分
 */
data class BodyParamWater(
    val bodyParamNameString: String,
    val colorArray: MutableList<String>,
    val evaluationArray: MutableList<String>,
    val introductionString: String,
    val standardTitleArray: MutableList<String>,
    val suggestionArray: MutableList<String>
)
