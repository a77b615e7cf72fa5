/*
 * Immutable value holding a parameter's name, introduction, and lists of standard titles,
 * evaluations and suggestions.
 */
package com.dornenex.mvpbase.model

data class BodyParamBodyLBW(
    val bodyParamNameString: String,
    val evaluationArray: List<String>,
    val introductionString: String,
    val standardTitleArray: List<String>,
    val suggestionArray: List<String>
)
