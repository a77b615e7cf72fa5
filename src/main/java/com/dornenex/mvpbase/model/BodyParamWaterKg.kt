/*
 * Immutable holder of one body measurement's display text: name, introduction, and lists of
 * evaluations, standard titles and suggestions.
 */
package com.dornenex.mvpbase.model

data class BodyParamWaterKg(

    val bodyParamNameString: String,

    val evaluationArray: List<String>,

    val introductionString: String,

    val standardTitleArray: List<String>,

    val suggestionArray: List<String>
)
