/*
 * Token pair that refreshToken saves into AppPreferences.
 */
package com.dornenex.network.net.interceptor

import java.io.Serializable

data class TokenVo(
    val accessToken: String,
    val token: String
):Serializable
