/*
 * Immutable holder of the protein percentage parameter's name, colors, introduction and text
 * lists.
 */
package com.dornenex.mvpbase.model

/**
 * Unlike BodyParamProteinKg, this adds colorArray, so equality covers six fields.
 */
data class BodyParamProteinPercentage(
    val bodyParamNameString: String,
    val colorArray:List<String>,
    //评价数组
    val evaluationArray: List<String>,
    //介绍
    val introductionString:String,
    //各评价标题数组
    val standardTitleArray:List<String>,
    //各评价建议数组
    val suggestionArray:List<String>
)
