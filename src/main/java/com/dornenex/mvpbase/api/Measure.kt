/*
 * Serializable record pairing a Double servingWeight with a measure string and an integer qty, all
 * required.
 */
package com.dornenex.mvpbase.api

import java.io.Serializable

data class Measure(
    val servingWeight: Double,
    val measure: String,
    val qty: Int
): Serializable
