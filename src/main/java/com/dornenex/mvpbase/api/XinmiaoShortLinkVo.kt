/*
 * Serializable value pairing a required target link with a mutable expiry time that defaults to
 * zero.
 */
package com.dornenex.mvpbase.api

import java.io.Serializable

data class XinmiaoShortLinkVo(
    var expireTime: Long = 0, //跳转短链过期时间
    val targetLink: String,
) : Serializable {
}
