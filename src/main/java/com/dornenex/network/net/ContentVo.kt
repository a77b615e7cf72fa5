package com.dornenex.network.net

import java.io.Serializable

/**
 * Envelope of every API response: code 200 carries data; other codes carry msg and msgKey
 * (see NetDataObserverImpl).
 */
data class ContentVo<T>(
    val code: Int,
    val msg: String?,
    val msgKey: String?,
    val data: T?
) : Serializable
