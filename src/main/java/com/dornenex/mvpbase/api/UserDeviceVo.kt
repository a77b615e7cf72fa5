/*
 * Serializable pair linking an account identifier to a numeric device identifier.
 */
package com.dornenex.mvpbase.api

import java.io.Serializable

data class UserDeviceVo(
    val accountId: String,
    val deviceId: Int
) : Serializable
