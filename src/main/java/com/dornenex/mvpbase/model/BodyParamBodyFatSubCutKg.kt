/*
 * Carries one name, one introduction and three string lists, which stay mutable after
 * construction.
 */
package com.dornenex.mvpbase.model

/**
 * The constructor stores the given lists as they are, so later changes the caller makes to them
 * show through here.
 */
data class BodyParamBodyFatSubCutKg(val bodyParamNameString: String,
                                     val evaluationArray: MutableList<String>,
                                     val introductionString: String,
                                     val standardTitleArray: MutableList<String>,
                                     val suggestionArray: MutableList<String>
)
