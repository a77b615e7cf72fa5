/*
 * Bundles a name string, an introduction string and three mutable string lists into one data
 * value.
 */
package com.dornenex.mvpbase.model

/**
 * The generated equals() compares list contents, so two instances whose lists hold equal entries
 * are equal.
 */
data class BodyParamBodyFatRateTrunk(val bodyParamNameString: String,
                                     val evaluationArray: MutableList<String>,
                                     val introductionString: String,
                                     val standardTitleArray: MutableList<String>,
                                     val suggestionArray: MutableList<String>
)
