/*
 * Groups the appType, email and verificationCode strings into one serializable value.
 */
package com.dornenex.mvpbase.api

import java.io.Serializable

data class UpdateEmailVo(val appType:String,val email: String,val verificationCode: String):Serializable {
}
