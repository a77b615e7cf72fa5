/*
 * Immutable value with a name and introduction string plus color, evaluation, standard-title and
 * suggestion string lists.
 */
package com.dornenex.mvpbase.model

data class BodyParamBodyScore(
    val bodyParamNameString: String,
    val colorArray: List<String>,
    val evaluationArray: List<String>,
    val introductionString: String,
    val standardTitleArray: List<String>,
    val suggestionArray: List<String>
)
