/*
 * Serializable request value pairing an email address with a scene type.
 */
package com.dornenex.mvpbase.api

import java.io.Serializable

data class VerifyEmailBySendBackVo(
    val email: String,
    val sceneType: String,
) : Serializable
