/*
 * Immutable holder of the obesity parameter's name, introduction and text lists.
 */
package com.dornenex.mvpbase.model

/**
 * Equality and copy cover all five fields.
 */
data class BodyParamObesity(
    val bodyParamNameString: String,
    //评价数组
    val evaluationArray: List<String>,
    //介绍
    val introductionString: String,
    //各评价标题数组
    val standardTitleArray: List<String>,
    //各评价建议数组
    val suggestionArray: List<String>
)
