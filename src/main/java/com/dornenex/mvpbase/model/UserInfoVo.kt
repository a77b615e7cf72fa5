/*
 * Serializable user record combining account identifiers, tokens and a list of UserInfo entries.
 */
package com.dornenex.mvpbase.model

import com.dornenex.xin.db.bean.UserInfo

import java.io.Serializable

/**
 * Every field except status may be null; serializing a non-null users list succeeds only if each
 * UserInfo is Serializable.
 */
data class UserInfoVo(val accessToken: String?,
                      val email: String?,
                      val status: Int,
                      val token: String?,
                      val accountId: String?,
                      val phoneNum: String?,
                      val idd: String?,
                      val uid: String?,
                      val emailVerify: String?,
                      val users: ArrayList<UserInfo>?) :
    Serializable
