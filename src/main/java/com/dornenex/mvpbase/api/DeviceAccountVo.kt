package com.dornenex.mvpbase.api

import java.io.Serializable

/**
 * 设备所绑定的账户信息，包含自己也在绑定的列表中
 * @param type 数据变动类型，默认为0
 */
data class DeviceAccountVo(
    val accountId: String,//账户Id
    val deviceId: Int,
    val deviceMac: String,
    val email: String?,
    val id: Int,
    val isOwner: Int,//是否拥有管理权限，1:是; 0:否
    val phoneNum: String?,
    val sex: Int,
    val usedIndexList: List<Int>?,//已使用的用户目录下标集合
    val userHeadImage: String,
    val userName: String,
    var type: Int = 0
): Serializable
