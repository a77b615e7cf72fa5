package com.dornenex.mvpbase.api

import java.io.Serializable

/**
 * 厂家信息实体vo
 */
data class DeviceImeiVo (
    val createBy: Any?,
    val createTime: String? = "",
    val id: Int? = 0,
    val im: String? = "",
    val remark: Any?,
    val sn: String? = "",
    val updateBy: Any?,
    val updateTime: Any?,
    ) : Serializable
