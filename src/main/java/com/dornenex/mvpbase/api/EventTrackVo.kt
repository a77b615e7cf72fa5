package com.dornenex.mvpbase.api

import com.google.gson.JsonObject
import java.io.Serializable

/**
 * Every field has an empty or zero default, so an event can be built with only the values known
 * when it is logged.
 */
data class EventTrackVo(

    var remark: String = "", // 备注
    var params: JsonObject? = null, // 事件参数

    var userId: String = "", // 用户 id
    var appVersion: String = "", // app 版本
    var osVersion: String = "", // 操作系统版本
    var platform: String = "", // 平台
    var deviceName: String = "", // 设备名
    var peripheralType: String = "", // 外围设备类型
    var productModel: String = "", // 产品型号

    var retry: Int = 0, // 重试次数
    var deviceMac: String = "", // 设备 mac
    var result: Int = 0, // 结果
    var error: String = "" // 错误

) : Serializable
