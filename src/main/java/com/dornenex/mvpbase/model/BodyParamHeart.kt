/*
 * Holds the same fields as BodyParamFatGrade: a name, an introduction, and lists of colors,
 * standard titles, evaluations and suggestions.
 */
package com.dornenex.mvpbase.model

data class BodyParamHeart(
    val bodyParamNameString: String,
    val colorArray: List<String>,
    val evaluationArray: List<String>,
    val introductionString: String,
    val standardTitleArray: List<String>,
    val suggestionArray: List<String>
)
