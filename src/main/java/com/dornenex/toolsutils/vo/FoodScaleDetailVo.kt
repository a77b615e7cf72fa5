package com.dornenex.toolsutils.vo

import java.io.Serializable

/**
 * @param zinc  锌
 * @param phosphor 磷
 * @param magnesium 镁
 * @param copper 铜
 * @param manganese 锰
 * @param recommendCalorie 推荐摄入热量
 * @param vitaminE 维生素E
 * @param vitaminD 维生素D
 * @param vitaminB6 维生素B6
 * @param vitaminC 维生素C
 * @param riboflavin 核黄素
 * @param retinol 视黄醇
 * @param thiamine 硫胺素
 * @param carotene 胡萝卜素
 * @param niacin 烟酸
 * @param water 水
 * @param fiberDietary 膳食纤维
 * @param vitaminB12 维生素B12
 * @param cholesterol 胆固醇
 * @param selenium 硒
 * @param iron 铁
 * @param calcium 钙
 * @param potassium 钾
 * @param sodium 钠
 * @param carbohydrate 碳水化合物
 * @param fat 脂肪
 * @param protein 蛋白质
 * @param calorie 热量
 * @param yyyyMMddTime 日期（yyyyMMdd）
 * @param foodLength 食物数量
 */

data class FoodScaleDetailVo(
    val calcium: Int,
    val calorie: Int,
    val carbohydrate: Int,
    val carotene: Int,
    val cholesterol: Int,
    val copper: Int,
    val fat: Int,
    val fiberDietary: Int,
    val iron: Int,
    val magnesium: Int,
    val manganese: Int,
    val niacin: Int,
    val phosphor: Int,
    val potassium: Int,
    val protein: Int,
    val recommendCalorie: Int,
    val retinol: Int,
    val riboflavin: Int,
    val selenium: Int,
    val sodium: Int,
    val thiamine: Int,
    val vitaminB12: Int,
    val vitaminB6: Int,
    val vitaminC: Int,
    val vitaminD: Int,
    val vitaminE: Int,
    val water: Int,
    val yyyyMMddTime: String,
    val zinc: Int,
    val foodLength: Int
):Serializable {
}
