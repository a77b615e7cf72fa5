/*
 * Immutable data for one row, Serializable so it can go through Java serialization.
 */
package com.dornenex.health.adapter

import java.io.Serializable

data class HistoryMeasureDataItemShowVo(
    val currentValue: String,
    val unitName: String,
    val bodyIndexName: String
) : Serializable
