package com.dornenex.mvpbase.model

/**
 * 体重要显示的内容对象（公斤）
 */
data class BodyParamWeight(

    val bodyParamNameString: String,

    val colorArray: List<String>,

    val evaluationArray: List<String>,

    val introductionString: String,

    val standardTitleArray: List<String>,

    val suggestionArray: List<String>,


    )
