/*
 * Same five fields as BodyParamBodyType, but as a separate type its instances never equal those.
 */
package com.dornenex.mvpbase.model

data class BodyParamBodystandard(
    val bodyParamNameString: String,
    val evaluationArray: List<String>,
    val introductionString: String,
    val standardTitleArray: List<String>,
    val suggestionArray: List<String>
)
