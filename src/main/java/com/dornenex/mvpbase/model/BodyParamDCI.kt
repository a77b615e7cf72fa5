/*
 * Immutable value holding one body parameter's name string, introduction text, and lists of
 * standard titles, evaluations and suggestions.
 */
package com.dornenex.mvpbase.model

data class BodyParamDCI(
    val bodyParamNameString: String,
    val evaluationArray: List<String>,
    val introductionString: String,
    val standardTitleArray: List<String>,
    val suggestionArray: List<String>
)
