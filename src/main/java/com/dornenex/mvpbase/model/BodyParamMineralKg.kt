/*
 * Immutable value with the same shape as BodyParamDCI: a name, an introduction, and lists of
 * standard titles, evaluations and suggestions, without colors.
 */
package com.dornenex.mvpbase.model

data class BodyParamMineralKg(
    val bodyParamNameString: String,
    val evaluationArray: List<String>,
    val introductionString: String,
    val standardTitleArray: List<String>,
    val suggestionArray: List<String>
)
