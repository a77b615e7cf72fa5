package com.dornenex.mvpbase.api

import java.io.Serializable

/** 用户模型 */
data class MemberVo(
    val accountId: String,
    val age: Int,
    val height: Int,
    val indexNum: Int,
    val sex: Int,
    val uid: String,
    val userHeadImage: String,
    var deviceNickName: String = "",
    //设备中的头像位置Id
    var deviceHeaderIndex: Int = 0,
    val userName: String,
    var deviceMac: String? = "",
    var type: Int = 2,
    var userType: Int = 1,
    var otherUser: MemberVo? = null,
    var hasFingerprint: Boolean = false,
) : Serializable {

}
