package com.dornenex.mvpbase.api

import java.io.Serializable

/** 测量报告H5模型 */
data class MeasureReportH5Vo(
    val accountId: String,
    val content: String,
    val expireTime: String,
    val type: Int,
    val uid: String,
    val url: String,
    val userHeadImage: String,
    val userName: String,
    val deviceMac: String,
    val deviceName: String,
    val deviceImgUrl: String
) : Serializable {

}
