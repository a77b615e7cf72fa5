/*
 * Serializable record of an agreement's content, title, type, URLs, status and audit fields.
 */
package com.dornenex.mvpbase.model

import java.io.Serializable

/**
 * agreementContent is typed Any, so readers must cast it themselves.
 */
data class AgreementVo(
    val agreementContent: Any,
    val agreementTitle: String,
    val agreementType: Int,
    val agreementUrl: String,
    val agreementUrlPre: String,
    val createBy: String,
    val createTime: String,
    val id: Int,
    val remark: String,
    val status: String,
    val updateBy: String,
    val updateTime: String
) : Serializable
