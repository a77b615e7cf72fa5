/*
 * Groups four optional LoginMethodItem entries (phone, email, google and apple), each defaulting
 * to null when absent.
 */
package com.dornenex.mvpbase.api

import java.io.Serializable

data class LoginMethodsVo(
    val phone: LoginMethodItem? = null,
    val email: LoginMethodItem? = null,
    val google: LoginMethodItem? = null,
    val apple: LoginMethodItem? = null
): Serializable
