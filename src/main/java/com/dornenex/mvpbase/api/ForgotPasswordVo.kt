/*
 * Serializable carrier of an email, password and verification code, all mutable strings.
 */
package com.dornenex.mvpbase.api

import java.io.Serializable

data class ForgotPasswordVo(var email: String, var password: String, var verificationCode: String) :
    Serializable
