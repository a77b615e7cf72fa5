/*
 * Serializable label and value row; unit and type may be omitted.
 */
package com.dornenex.device.ui.manager.foodscale.morre.model

import java.io.Serializable

data class BrewingDataItem(
    val label: String,
    val value: String,
    val unit: String = "",
    val type: DataType = DataType.NORMAL
) : Serializable
