/*
 * Immutable value holding a body parameter's name, introduction text and string lists for colors,
 * standard titles, evaluations and suggestions.
 */
package com.dornenex.mvpbase.model

data class BodyParamFatGrade(
    val bodyParamNameString: String,
    val colorArray: List<String>,
    val evaluationArray: List<String>,
    val introductionString: String,
    val standardTitleArray: List<String>,
    val suggestionArray: List<String>
)
