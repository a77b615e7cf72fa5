/*
 * Carries the same five fields as BodyParamBodyControl but is a separate type, so instances of the
 * two never compare equal.
 */
package com.dornenex.mvpbase.model

data class BodyParamBodyControlLiang(
        val bodyParamNameString: String,
        val evaluationArray: List<String>,
        val introductionString: String,
        val standardTitleArray: List<String>,
        val suggestionArray: List<String>
)
