/*
 * Pairs an old and a new password as one serializable value.
 */
package com.dornenex.mvpbase.api

import java.io.Serializable

data class ChangePasswordVo(
    val oldPassword: String,
    val newPassword: String
): Serializable
