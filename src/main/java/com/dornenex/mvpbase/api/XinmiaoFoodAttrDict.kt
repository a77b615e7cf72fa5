package com.dornenex.mvpbase.api

import java.io.Serializable

/**
 * 食物属性字典项
 */
data class XinmiaoFoodAttrDict(
    val createBy: String = "",
    val createTime: String = "",
    val updateBy: String = "",
    val updateTime: String = "",
    val remark: String = "",
    val params: Map<String, Any> = emptyMap(),
    val attrId: Int = 0,
    val usdaTag: String = "",
    val name: String = "",
    val nameZh: String = "",
    val langKey: String = "",
    val unit: String = "",
    val v2SearchItemBrand: Int = 0,
    val v2SearchItemRestaurant: Int = 0,
    val notes: String = "",
    val searchColumnName: String = ""
) : Serializable
