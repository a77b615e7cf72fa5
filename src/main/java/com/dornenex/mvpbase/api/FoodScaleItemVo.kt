/*
 * Holds an optional nutrition-value object plus its unit multiple, which defaults to 1.
 */
package com.dornenex.mvpbase.api

import java.io.Serializable

data class FoodScaleItemVo(
    var foodScaleData: XinmiaoFoodScaleDefault? = null,  //营养值对象
    var indexNum: Int? = 1  //营养值的单位倍数
) : Serializable
