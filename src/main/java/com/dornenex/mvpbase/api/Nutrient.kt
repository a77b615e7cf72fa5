/*
 * Serializable record of one nutrient's id, name, unit and numeric value.
 */
package com.dornenex.mvpbase.api

import java.io.Serializable

data class Nutrient(
    val nutrientId: Int,
    val nutrientName: String,
    val nutrientUnit: String,
    val nutrientValue: Double
) : Serializable
