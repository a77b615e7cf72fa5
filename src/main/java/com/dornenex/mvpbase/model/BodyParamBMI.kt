/*
 * Display data for BMI, where only the name and the colour list have defaults; the default colour
 * list holds one hex colour.
 */
package com.dornenex.mvpbase.model

data class BodyParamBMI(
    val bodyParamNameString: String = "BMI_name",
    val colorArray: List<String> = arrayListOf("#F5A623"),
    val evaluationArray: List<String>,
    val introductionString: String,
    val standardTitleArray: List<String>,
    val suggestionArray: List<String>,
)
