/*
 * Converts two kinds of food records into PPKorreFoodInfo objects. The first reads string nutrient
 * fields through parseDoubleOrZero and scales vitamins into grams. The second walks a
 * fullNutrients list, resolves each nutrientId through nameList1 to a name, and writes the
 * matching field. Its identity fields are copied once the loop ends. Any field that a converter
 * never assigns keeps the value PPKorreFoodInfo's constructor gave it.
 */
package unnamed

import com.dornenex.mvpbase.api.XM_UploadFoodModel
import com.dornenex.mvpbase.api.XinmiaoFoodScaleDefault
import com.norveto.ppscale.vo.PPKorreFoodInfo
import com.norveto.ppscale.vo.nameList1

/**
 * 食物信息转换工具：把接口返回的食物数据转换成体脂称 SDK 使用的 PPKorreFoodInfo
 */



/**
 * API 返回的食物信息 → 体脂称 SDK 推送所需的 PPKorreFoodInfo
 */
fun XM_UploadFoodModel.toKorreFoodInfo(): PPKorreFoodInfo {
    // Inside apply the new PPKorreFoodInfo is the first receiver, so an unqualified name that both
    // types share would hit the target. That is why this@toKorreFoodInfo is written for shared
    // names such as protein, sodium or calcium. Unqualified names such as calorie or potassium are
    // reached from the source record.
    return PPKorreFoodInfo().apply {
        // 基础信息
        foodName = this@toKorreFoodInfo.foodName
        foodRemoteId = this@toKorreFoodInfo.foodId
        // weight 字段是 String 类型，转成 Double，解析失败时默认 100
        foodWeight = weight.toDoubleOrNull() ?: 100.0

        // 宏量营养素
        calories = parseDoubleOrZero(calorie)
        protein = parseDoubleOrZero(this@toKorreFoodInfo.protein)
        totalFat = parseDoubleOrZero(fat)
        totalCarbohydrates = parseDoubleOrZero(carbohydrate)
        dietaryFiber = parseDoubleOrZero(fiberDietary)
        cholesterol = parseDoubleOrZero(this@toKorreFoodInfo.cholesterol)

        // 矿物质与维生素
        sodium = parseDoubleOrZero(this@toKorreFoodInfo.sodium)
        potassiumMg = parseDoubleOrZero(potassium)
        phosphorusMg = parseDoubleOrZero(phosphor)
        calciumMg = parseDoubleOrZero(this@toKorreFoodInfo.calcium)
        magnesiumMg = parseDoubleOrZero(magnesium)
        ironMg = parseDoubleOrZero(iron)
        zincMg = parseDoubleOrZero(zinc)
        seleniumMg = parseDoubleOrZero(selenium)
        copperMg = parseDoubleOrZero(copper)
        manganeseMg = parseDoubleOrZero(manganese)
        // Each divisor turns the source unit into grams. A vitaminC of "12" becomes 0.012, and a
        // retinol of "500" becomes 0.0005. An empty or bad string stays 0.0 after dividing.
        vitaminCG = parseDoubleOrZero(this@toKorreFoodInfo.vitaminC) / 1000.0           // mg → g
        vitaminAG = parseDoubleOrZero(this@toKorreFoodInfo.retinol) / 1_000_000.0        // μg → g
        vitaminEG = parseDoubleOrZero(vitaminE) / 1000.0               // mg → g
        vitaminDG = parseDoubleOrZero(vitaminD) / 1_000_000.0           // μg → g
        vitaminB1G = parseDoubleOrZero(thiamine) / 1000.0              // mg → g
        vitaminB2G = parseDoubleOrZero(riboflavin) / 1000.0            // mg → g
        vitaminB6G = parseDoubleOrZero(this@toKorreFoodInfo.vitaminB6) / 1000.0          // mg → g
        vitaminB12G = parseDoubleOrZero(this@toKorreFoodInfo.vitaminB12)/ 1_000_000.0       // μg → g
    }
}


/**
 * XinmiaoFoodScaleDefault → PPKorreFoodInfo 转换
 * 使用 fullNutrients 列表逐个处理营养素，通过 nameList1 按 nutrientId 查到营养素名称后写入对应字段
 */
fun XinmiaoFoodScaleDefault.toKorreFoodInfo(index: Int): PPKorreFoodInfo {
    val korreInfo = PPKorreFoodInfo().apply {
        foodNo = index
        // A null fullNutrients leaves every nutrient field untouched. When the same name comes
        // twice, the later entry overwrites the earlier one.
        fullNutrients?.forEach { list ->
            val key = nameList1[list.nutrientId]
            // 未知的营养素 ID 直接跳过
            if (key == null) return@forEach
            // Names that no branch lists are ignored. nutrientValue is assigned as-is, with no
            // unit scaling, unlike the string-based converter above.
            when (key) {
                "magnesium"     -> magnesiumMg = list.nutrientValue
                "potassium"     -> potassiumMg = list.nutrientValue
                "vitaminB6"     -> vitaminB6G = list.nutrientValue
                "cholesterol"   -> this.cholesterol = list.nutrientValue
                "copper"        -> copperMg = list.nutrientValue
                "energy"        -> this.calories = list.nutrientValue
                "phosphor"      -> phosphorusMg = list.nutrientValue
                "niacin"        -> niacinMg = list.nutrientValue
                "sodium"        -> this.sodium = list.nutrientValue
                "sugars"        -> this.sugars = list.nutrientValue
                "protein"       -> this.protein = list.nutrientValue
                "manganese"     -> manganeseMg = list.nutrientValue
                "fat"           -> totalFat = list.nutrientValue
                "iron"          -> ironMg = list.nutrientValue
                "zinc"          -> zincMg = list.nutrientValue
                "riboflavin"    -> vitaminB2G = list.nutrientValue
                "calcium"       -> calciumMg = list.nutrientValue
                "fiberDietary"  -> dietaryFiber = list.nutrientValue
                "retinol"       -> vitaminAG = list.nutrientValue
                "selenium"      -> seleniumMg = list.nutrientValue
                "vitaminB12"    -> vitaminB12G = list.nutrientValue
                "thiamine"      -> vitaminB1G = list.nutrientValue
                "carbohydrate"  -> totalCarbohydrates = list.nutrientValue
                "transFat"      -> transFat = list.nutrientValue
                "vitaminC"      -> vitaminCG = list.nutrientValue
                "vitaminD"      -> vitaminDG = list.nutrientValue
                "vitaminE"      -> vitaminEG = list.nutrientValue
                "saturatedFat"  -> saturatedFat = list.nutrientValue
            }
        }
    }
    // These are set after the nutrient loop. foodWeight is taken directly from servingWeightGrams,
    // with no parsing or default.
    korreInfo.foodName = foodName
    korreInfo.imageIndex = imageIndex
    korreInfo.foodRemoteId = foodId
    korreInfo.foodWeight = servingWeightGrams
    return korreInfo
}

/**
 * 安全解析 Double，解析失败返回 0.0
 */
fun parseDoubleOrZero(str: String?): Double {
    // A null string, an empty string or text such as "abc" gives 0.0, while "3.5" gives 3.5.
    // Callers therefore cannot tell a missing value from a real zero.
    return str?.toDoubleOrNull() ?: 0.0
}
