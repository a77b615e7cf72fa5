package com.dornenex.mvpbase.api

import com.dornenex.toolsutils.AppConfigCommon
import java.io.Serializable

/**
 * appType defaults to the App-Type (AppConfigCommon.overrideBaseUrl), re-evaluated on each construction that omits it.
 */
data class ForgotPasswordByPhoneVo(
    var phoneNum: String,
    var   password:String,
    var  verificationCode:String,
    var appType:String=AppConfigCommon.overrideBaseUrl ?: "Unique Health"
):Serializable
