/*
 * Holds one body parameter's name, introduction text, and its evaluation, standard-title and
 * suggestion string lists.
 */
package com.dornenex.mvpbase.model

data class BodyParamBodyControl(
        val bodyParamNameString: String,
        val evaluationArray: List<String>,
        val introductionString: String,
        val standardTitleArray: List<String>,
        val suggestionArray: List<String>
)
