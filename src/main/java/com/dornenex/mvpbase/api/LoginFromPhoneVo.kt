/*
 * Serializable phone-login value; idd and uid default to empty strings, phoneNum and
 * verificationCode are required.
 */
package com.dornenex.mvpbase.api

import java.io.Serializable

data class LoginFromPhoneVo(
    val idd: String = "",
    val phoneNum: String,
    val uid: String = "",
    val verificationCode: String
) : Serializable
