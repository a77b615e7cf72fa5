package com.dornenex.mvpbase.model

/**
 * 脂肪质量(千克)
 */
data class BodyParamBodyFatKg (
        val bodyParamNameString: String,
        val colorArray: List<String>,
        val evaluationArray: List<String>,
        val introductionString: String,
        val standardTitleArray: List<String>,
        val suggestionArray: List<String>
)
