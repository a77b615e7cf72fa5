/*
 * Holds a body parameter's name, its introduction and three mutable string lists.
 */
package com.dornenex.mvpbase.model

/**
 * The generated copy() shares the lists.
 */
data class BodyParamBodyHealth(
    val bodyParamNameString: String,
    val evaluationArray: MutableList<String>,
    val introductionString: String,
    val standardTitleArray: MutableList<String>,
    val suggestionArray: MutableList<String>
)
