package com.dornenex.mvpbase.api

import java.io.Serializable

import unnamed.AppPreferences

// 数据类定义了设备日志对象
data class DeviceLogVo (
    var accountId: String = AppPreferences.instance.accountId, // 用户id
    var appType: String = "",                                   // app类型
    var appVersion: String = "",                                // app版本
    var deviceMac: String = "",                                 // 设备mac
    var expireTime: String = "",                                // 过期时间
    var fileName: String = "",                                  // 文件名
    var fileUrl: String = ""                                    // 文件地址
) : Serializable {
}
