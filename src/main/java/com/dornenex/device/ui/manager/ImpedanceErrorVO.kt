package com.dornenex.device.ui.manager

import java.io.Serializable

/**
 * 阻抗错误
 */
data class ImpedanceErrorVO (
    val title: String?,
    val hint: String,
    val image: Int
): Serializable
