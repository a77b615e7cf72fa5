/*
 * Holds the same six fields as BodyParamBodyScore, with structural equality and copy from the data
 * class.
 */
package com.dornenex.mvpbase.model

data class BodyParamBodySkeletal(
    val bodyParamNameString: String,
    val colorArray: List<String>,
    val evaluationArray: List<String>,
    val introductionString: String,
    val standardTitleArray: List<String>,
    val suggestionArray: List<String>
)
