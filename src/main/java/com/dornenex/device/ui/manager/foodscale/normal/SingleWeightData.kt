/*
 * Serializable record of one food weighing, with its unit, timestamp, user, device identity and an
 * optional food id.
 */
package com.dornenex.device.ui.manager.foodscale.normal

import java.io.Serializable

data class SingleWeightData(
    val foodWeight: Double,
    val measureUnit: String,
    val measureWeight: String,
    val tempId: String,
    val timeStamp: Long,
    val uid: String,
    val deviceMac: String,
    val deviceType: Int,
    val deviceAccuracyType: Int,
    val foodId: String? = ""
) : Serializable
