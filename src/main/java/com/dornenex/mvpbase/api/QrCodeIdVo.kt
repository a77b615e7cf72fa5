/*
 * Immutable serializable payload naming a channel, device MAC, inviting account and an integer
 * share type.
 */
package com.dornenex.mvpbase.api

import java.io.Serializable

data class QrCodeIdVo(
    val channel: String,
    val deviceMac: String,
    val inviterAccountId: String,
    val shareType: Int
): Serializable
