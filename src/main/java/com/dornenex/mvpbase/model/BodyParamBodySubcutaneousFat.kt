/*
 * Immutable value pairing a name and introduction with four string lists: colors, evaluations,
 * standard titles and suggestions.
 */
package com.dornenex.mvpbase.model

data class BodyParamBodySubcutaneousFat(
    val bodyParamNameString: String,
    val colorArray: List<String>,
    val evaluationArray: List<String>,
    val introductionString: String,
    val standardTitleArray: List<String>,
    val suggestionArray: List<String>
)
