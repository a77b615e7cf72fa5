/*
 * Immutable holder of a name, introduction and three string lists, compared by value over all five
 * fields.
 */
package com.dornenex.mvpbase.model

data class BodyParamBodyFatKgRightArm(
  val bodyParamNameString: String,
  val evaluationArray: List<String>,
  val introductionString: String,
  val standardTitleArray: List<String>,
  val suggestionArray: List<String>,
)
