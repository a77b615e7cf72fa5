package com.dornenex.thirdsdk.fitbit

import com.google.gson.annotations.SerializedName

/**
 * Answer of the Fitbit OAuth2 token endpoint (authorization code or refresh token grant).
 */
data class AccessTokenResponse(
    @SerializedName("access_token") val accessToken: String? = null,
    @SerializedName("refresh_token") val refreshToken: String = "",
    @SerializedName("user_id") val userId: String = "",
    @SerializedName("expires_in") val expiresIn: Int = 0,
    @SerializedName("token_type") val tokenType: String? = null,
    @SerializedName("scope") val scope: String? = null
)
