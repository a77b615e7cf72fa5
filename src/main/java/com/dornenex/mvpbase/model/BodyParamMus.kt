/*
 * Immutable holder of a name, an introduction text and four string lists, with generated equality,
 * hashing and copy.
 */
package com.dornenex.mvpbase.model

data class BodyParamMus(
    val bodyParamNameString: String,
    val colorArray: List<String>,
    val evaluationArray: List<String>,
    val introductionString: String,
    val standardTitleArray: List<String>,
    val suggestionArray: List<String>
)
