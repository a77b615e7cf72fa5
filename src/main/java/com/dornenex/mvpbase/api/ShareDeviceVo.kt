/*
 * Device share payload whose shareAccountId, when omitted, is read from AppPreferences each time
 * an instance is built.
 */
package com.dornenex.mvpbase.api

import java.io.Serializable

import unnamed.AppPreferences

data class ShareDeviceVo (
    val deviceId:Int,
    val emailOrPhoneNum:String,
    val shareAccountId: String = AppPreferences.instance.getAccountId()
):Serializable{
}
