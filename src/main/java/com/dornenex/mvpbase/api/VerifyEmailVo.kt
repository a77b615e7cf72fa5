/*
 * Serializable pair of an email and a scene type, compared by value.
 */
package com.dornenex.mvpbase.api

import java.io.Serializable

data class VerifyEmailVo(
    val email: String,
    val sceneType: String,
) : Serializable
