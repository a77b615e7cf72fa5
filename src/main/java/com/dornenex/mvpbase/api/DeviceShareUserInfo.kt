/*
 * Links an account to a shared device, identified by device id and MAC, along with the inviting
 * account, the user's profile details and audit fields.
 */
package com.dornenex.mvpbase.api

import java.io.Serializable

/**
 * All fields are non-null, unlike the secret config; isOwner and sex are plain Ints.
 */
data class DeviceShareUserInfo(
    val accountId: String,
    val createBy: String,
    val createTime: String,
    val deviceId: Int,
    val deviceMac: String,
    val email: String,
    val id: Int,
    val inviterAccountId: String,
    val isOwner: Int,
    val params: Map<String, Any>,
    val remark: String,
    val sex: Int,
    val updateBy: String,
    val updateTime: String,
    val userHeadImage: String,
    val userName: String
): Serializable
