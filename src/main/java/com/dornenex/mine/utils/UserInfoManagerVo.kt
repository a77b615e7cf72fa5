/*
 * Serializable holder pairing an integer status with a user info object.
 */
package com.dornenex.mine.utils

import com.dornenex.mvpbase.model.UserInfoVo
import java.io.Serializable

data class UserInfoManagerVo(
    val status: Int,
    val userInfo: UserInfoVo

) : Serializable
