/*
 * Mutable serializable settings defaulting to locale "zh_CN" and device setting id 0; either may
 * be set to null.
 */
package com.dornenex.mvpbase.api

import java.io.Serializable

data class ServerFoodVo (
    var local: String? = "zh_CN",
    var deviceSettingId: Int? = 0
): Serializable
