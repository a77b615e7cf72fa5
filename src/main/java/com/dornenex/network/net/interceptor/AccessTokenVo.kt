/*
 * Gson target for the refresh-token reply read by RefreshTokenInterceptor.
 */
package com.dornenex.network.net.interceptor

import java.io.Serializable

data class AccessTokenVo(
    val code: Int,
    val data: TokenVo?,
    val errorCode: Int,
    val msg: String,
    val text: String
):Serializable
