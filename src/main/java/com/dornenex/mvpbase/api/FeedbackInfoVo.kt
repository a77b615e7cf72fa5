/*
 * Serializable feedback record holding a description, contact details, device MAC, log link and
 * picture list.
 */
package com.dornenex.mvpbase.api

import java.io.Serializable
import unnamed.DateUtils

data class FeedbackInfoVo(

    val createTime: String = DateUtils.formatDashDate(System.currentTimeMillis()), // 时间

    var description: String = "", // 描述
    var deviceMac: String = "", // 设备 mac
    var email: String = "", // 邮箱
    var feedbackToUser: String = "",
    var logUrl: String = "", // 日志链接
    val pictureList: ArrayList<String> = arrayListOf() // 图片列表

) : Serializable
