/*
 * Holds a name, an introduction and three string lists as one immutable value.
 */
package com.dornenex.mvpbase.model

data class BodyParamBodyType(
    val bodyParamNameString: String,
    val evaluationArray: List<String>,
    val introductionString: String,
    val standardTitleArray: List<String>,
    val suggestionArray: List<String>
)
