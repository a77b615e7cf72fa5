/*
 * Holds the same fields as BodyParamBMI but for BMR, and every field must be passed.
 */
package com.dornenex.mvpbase.model

data class BodyParamBMR(
    val bodyParamNameString: String,
    val colorArray: List<String>,
    val evaluationArray: List<String>,
    val introductionString: String,
    val standardTitleArray: List<String>,
    val suggestionArray: List<String>,
)
