package com.dornenex.toolsutils.vo

import java.io.Serializable

/**
 * @param deviceMac 秤蓝牙mac
 * @param deviceType 秤类型
 * @param foodWeight 真实重量值
 * @param foodId 食物id，默认空字符串
 * @param measureWeight 转换后的重量值
 * @param measureUnit 计量单位
 */
data class OpenFoodScaleWeightVo (
    val deviceMac: String,
    val deviceAccuracyType: Int,
    val foodWeight:Double,
    val measureWeight: String,
    val measureUnit: String,
    val deviceType: Int,
    val foodId: String? =""
):Serializable
