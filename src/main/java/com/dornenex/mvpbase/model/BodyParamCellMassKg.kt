/*
 * Immutable record with a name, an introduction, and evaluation, title and suggestion string
 * lists.
 */
package com.dornenex.mvpbase.model

data class BodyParamCellMassKg(
    val bodyParamNameString: String,
    val evaluationArray: List<String>,
    val introductionString: String,
    val standardTitleArray: List<String>,
    val suggestionArray: List<String>
)
