/*
 * Immutable holder of a name, an introduction text and three string lists, with no color list,
 * unlike BodyParamMus.
 */
package com.dornenex.mvpbase.model

data class BodyParamMuscleControl(
    val bodyParamNameString: String,
    val evaluationArray: List<String>,
    val introductionString: String,
    val standardTitleArray: List<String>,
    val suggestionArray: List<String>
)
