/*
 * Same five fields as BodyParamMuscleControl, but a separate type, so instances of the two never
 * compare equal.
 */
package com.dornenex.mvpbase.model

data class BodyParamMuscleKgLeftArm(
    val bodyParamNameString: String,
    val evaluationArray: List<String>,
    val introductionString: String,
    val standardTitleArray: List<String>,
    val suggestionArray: List<String>
)
