/*
 * Groups an account ID, a uid and a list of info IDs with an integer isClaim value.
 */
package com.dornenex.mvpbase.api

import java.io.Serializable

data class ClaimDeviceHistoryDataVo(
    val accountId: String,
    val uid: String,
    val infoIds: List<String>,
    val isClaim: Int
):Serializable
