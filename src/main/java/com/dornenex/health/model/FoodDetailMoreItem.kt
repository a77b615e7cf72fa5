package com.dornenex.health.model

import com.dornenex.health.R
import java.io.Serializable
import unnamed.DateUtils

/**
 * 食物营养Item数据实体
 */
data class FoodDetailMoreItem(
    val foodName: String,
    var foodCurrentValue: Double = 0.0,
    val foodUnit: String,
    var targetValue: Double = 0.0,
    var progressColorId: Int = 0,
    var hasReport: Boolean = false,
    var iconId: Int = R.drawable.pic_icon_data_sandayingyangsudanbaizhi_n,
    var viewType: Int = 3,
    var calorie: Int = 0,// 卡路里摄取
    var recommendCalorie: Int = 1500,// 推荐的卡路里摄取
    var timeYYMMDD: String? = DateUtils.formatDateDay(System.currentTimeMillis()),
    val lastSevenCalorieList: ArrayList<Double> = ArrayList()
):Serializable
