/*
 * Same six fields as BodyParamMus, but a separate type, so generated equals never treats the two
 * as equal.
 */
package com.dornenex.mvpbase.model

data class BodyParamMusRate(
    val bodyParamNameString: String,
    val colorArray: List<String>,
    val evaluationArray: List<String>,
    val introductionString: String,
    val standardTitleArray: List<String>,
    val suggestionArray: List<String>
)
