/*
 * Holds one secret configuration record for an app type: two secrets, each paired with its own
 * expiry timestamp kept as a string, plus audit fields. Every field is nullable.
 */
package com.dornenex.mvpbase.api

import java.io.Serializable

data class DeviceSecretConfigVo(
    val createBy: String?,
    val createTime: String?,
    val updateBy: String?,
    val updateTime: String?,
    val remark: String?,
    val id: Int?,
    val appType: String?,
    val secret4: String?,
    val secret4ExpTimestamp: String?,
    val secret8: String?,
    val secret8ExpTimestamp: String?
): Serializable
