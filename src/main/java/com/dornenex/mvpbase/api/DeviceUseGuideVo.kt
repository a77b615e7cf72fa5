/*
 * Serializable question-and-answer record with audit, status, type and product fields; every
 * property is a nullable var defaulting to null, so any subset may be set.
 */
package com.dornenex.mvpbase.api

import java.io.Serializable

/**
 * All parameters have defaults, so the JVM class also gets a no-argument constructor.
 */
data class DeviceUseGuideVo(
    var createBy: String?  =null,
    var createTime: String?  =null   ,
     var updateBy: String?  =null ,
    var updateTime: String?  =null  ,
    var remark: String?  =null   ,
    var id: Long?  =null   ,
    var parentId:Long?  =null  ,
    var question: String?  =null    ,
    var answer: String?  =null   ,
    var status: Int?  =null   ,
    var pageViews: Long?  =null    ,
    var appType: String?  =null  ,
    var deptId: Int?  =null  ,
    var questionType: Int?  =null    ,
    var product: String?  =null   ,
    var operator: String?  =null   ,
    var  language: String?  =null   ,
    var  deviceSettingIds: String?  =null
):Serializable
