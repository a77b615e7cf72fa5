/*
 * Immutable serializable record of a report's content, url, type, expiry and audit fields, with
 * every timestamp kept as an unparsed String.
 */
package com.dornenex.mvpbase.api

import java.io.Serializable

data class PPBodyH5ReportCallBackVo(
    val accountId: String,
    val content: String,
    val createBy: String,
    val createTime: String,
    val expireTime: String,
    val id: Int,
    val remark: String,
    val type: Int,
    val uid: String,
    val updateBy: String,
    val updateTime: String,
    val url: String
): Serializable
