/*
 * Carries an upgrade flag, a version string and tip lines, which may be null.
 */
package com.dornenex.mvpbase.model

import java.io.Serializable

data class DeviceOTAVo(
    val isUpgrade: Boolean,
    val version: String,
    val updateTipsList: List<String>?
):Serializable
