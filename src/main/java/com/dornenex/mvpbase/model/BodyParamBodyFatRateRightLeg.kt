/*
 * Groups one body parameter's name, its introduction text and three mutable string lists into a
 * single value object.
 */
package com.dornenex.mvpbase.model

/**
 * The generated copy() is shallow, so a copy shares these same lists and edits to one show in the
 * other.
 */
data class BodyParamBodyFatRateRightLeg(val bodyParamNameString: String,
                                     val evaluationArray: MutableList<String>,
                                     val introductionString: String,
                                     val standardTitleArray: MutableList<String>,
                                     val suggestionArray: MutableList<String>
)
