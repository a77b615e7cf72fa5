/*
 * Adds colorArray to the common five-field layout; generated equals, hashCode and copy cover all
 * six.
 */
package com.dornenex.mvpbase.model

data class BodyParamBone(
    val bodyParamNameString: String,
    val colorArray: List<String>,
    val evaluationArray: List<String>,
    val introductionString: String,
    val standardTitleArray: List<String>,
    val suggestionArray: List<String>
)
