/*
 * Holds one body parameter's name, introduction text, and its colour, evaluation, standard-title
 * and suggestion string lists, all read-only.
 */
package com.dornenex.mvpbase.model

data class BodyParamBodyFat(

        val bodyParamNameString: String,
        val colorArray: List<String>,
        val evaluationArray: List<String>,
        val introductionString: String,
        val standardTitleArray: List<String>,
        val suggestionArray: List<String>
)
