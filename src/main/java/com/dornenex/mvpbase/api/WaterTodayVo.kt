/*
 * Serializable value of water totals, target, cup capacity and progress, with every field
 * defaulting to zero or false.
 */
package com.dornenex.mvpbase.api

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Keeps this class from being removed or renamed by code shrinking.
 */
@Keep
data class WaterTodayVo(
    val totalMl: Int = 0,
    val targetMl: Int = 0,
    val cupCapacityMl: Int = 0,
    val progressPercent: Int = 0,
    val cupFillRatio: Double = 0.0,
    val reached: Boolean = false,
    val isEmpty: Boolean = false,
) : Serializable
