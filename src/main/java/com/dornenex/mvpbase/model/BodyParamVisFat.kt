package com.dornenex.mvpbase.model

/**
 * 内脏脂肪
 */
data class BodyParamVisFat(
    val bodyParamNameString: String,
    val colorArray: MutableList<String>,
    val evaluationArray: MutableList<String>,
    val introductionString: String,
    val standardTitleArray: MutableList<String>,
    val suggestionArray: MutableList<String>
)
