/*
 * Serializable account identifier and password, carried together as one logout payload.
 */
package com.dornenex.mvpbase.api

import java.io.Serializable

data class UserLogoutVo(
    val accountId: String,
    val password: String
) : Serializable
