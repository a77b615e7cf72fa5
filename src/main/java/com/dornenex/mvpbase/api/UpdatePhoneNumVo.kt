/*
 * Pairs a phone number with its verification code in one serializable value.
 */
package com.dornenex.mvpbase.api

import java.io.Serializable

data class UpdatePhoneNumVo(val phoneNum: String, val verificationCode: String):Serializable{

}
