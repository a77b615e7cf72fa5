/*
 * Same five-field shape as the other body parameter holders, but as a separate type.
 */
package com.dornenex.mvpbase.model

data class BodyParamBodyFatRateLeftArm(
    val bodyParamNameString:String,
    val evaluationArray:List<String>,
    val introductionString:String,
    val standardTitleArray:List<String>,
    val suggestionArray:List<String>
)
