/*
 * Holds one named reading for display: a FoodScaleDataType tag, a text value and a color int, and
 * it implements Serializable.
 */
package com.dornenex.device.ui.manager.foodscale.morre

import java.io.Serializable

/**
 * Every field is nullable with a default, so a no-argument instance holds empty strings, TIME and
 * color 0; only value can be reassigned after creation.
 */
data class FoodScaleDataItemVo(
    /**
     * 变量名称
     */
    val name: String? = "",

    /**
     * 变量信息类型："时间:TIME(0),"      "流速:FLOW_RATE(1)"，              "粉水比:POWDER_WATER_RATIO(2)"，             "粉重:POWDER_WEIGHT(3)"，"液料比:LIQUID_POWDER_RATIO(4)"，                "本次加水:REMOVED_WEIGHT(5)"，"出液率:TOTAL_WATER(6)"，"子耗水重:LIQUID_WEIGHT(7)"，"杯重:CUP_WEIGHT(8)"，"出液重:TOTAL_WEIGHT(9)"
     */
    val type: FoodScaleDataType? = FoodScaleDataType.TIME,

    /**
     * 变量文本数值
     */
    var value: String? = "",

    /**
     * 文本颜色
     */
    val color: Int? = 0
) : Serializable
