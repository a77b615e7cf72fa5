/*
 * Holds one dictionary entry (code, label, value, sort order and type) plus audit fields, and
 * implements Serializable so instances can go through Java serialization.
 */
package com.dornenex.mvpbase.model

import java.io.Serializable

data class DeviceImageVo(
    val createBy: String,
    val createTime: String,
    val cssClass: Any,
    val default: Boolean,
    val dictCode: Int,
    val dictLabel: String,
    val dictSort: Int,
    val dictType: String,
    val dictValue: String,
    val isDefault: String,
    val listClass: String,
    val remark: Any,
    val status: String,
    val updateBy: Any,
    val updateTime: Any
):Serializable
