package com.dornenex.mvpbase.api

import com.dornenex.toolsutils.AppConfigCommon
import java.io.Serializable

/**
 * appType defaults to AppConfigCommon.d(), re-evaluated on each construction that omits it.
 */
data class ForgotPasswordByPhoneVo(
    var phoneNum: String,
    var   password:String,
    var  verificationCode:String,
    var appType:String=AppConfigCommon.d()
):Serializable
