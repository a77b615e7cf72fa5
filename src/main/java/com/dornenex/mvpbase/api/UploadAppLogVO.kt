/*
 * Mutable serializable record for an app log upload; every field has a default, so an instance can
 * start empty and be filled in later.
 */
package com.dornenex.mvpbase.api

import java.io.Serializable

import unnamed.AppPreferences

/**
 * The accountId default is read from AppPreferences again each time an instance is built without
 * one.
 */
data class UploadAppLogVO(
    var accountId: String = AppPreferences.instance.getAccountId(),
    var appType: String = "",
    var appVersion: String = "",
    var createBy: String = "",
    var endTime: String = "",
    var expireTime: String = "",
    var fileName: String = "",
    var fileUrl: String = "",
    var id: Int = 0,
    var remark: String = "",
    var startTime: String = "",
    var updateBy: String = "",
    var updateTime: String = "",
    var userAgent: String = ""
) : Serializable
