package com.dornenex.mvpbase.model

/**
 * @func :专门用于躯干肌肉数据
 */
data class BodyParamMuscleKgTrunk(
    //参数名称
    val bodyParamNameString: String,
    //备注
    val evaluationArray: MutableList<String?>,
    //参数说明
    val introductionString:String,
    //提升标准标题
    val standardTitleArray: MutableList<String?>,
    //建议
    val suggestionArray: MutableList<String?>,
    )
