package com.dornenex.mvpbase.api

import java.io.Serializable

/**
 * 厂家信息实体vo
 */
data class DeviceImeiAIVo (
    val createBy: Any?,
    val createTime: String? = "",
    val updateBy: Any?,
    val updateTime: Any?,
    val remark: Any?,
    val id: Int? = 0,
    val sn: String? = "",
    val im: String? = "",
    val cmei: Any? = "",
    val deviceId: String? = "",
    val deviceNo: String? = "",
    val deviceSecret: String? = "",
    val productId: String? = "",
    val productKey: String? = "",

    ) : Serializable
