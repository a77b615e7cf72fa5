/*
 * Water total and target for one date; with every field defaulted, a no-argument constructor
 * exists.
 */
package com.dornenex.mvpbase.api

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class WaterChartVo(
    val date: String? = null,
    val totalMl: Int = 0,
    val targetMl: Int = 0
) : Serializable
