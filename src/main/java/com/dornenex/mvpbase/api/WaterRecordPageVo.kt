/*
 * A page of water records with a total and paging numbers; rows defaults to null.
 */
package com.dornenex.mvpbase.api

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class WaterRecordPageVo(
    val total: Long = 0L,
    val pageNum: Int = 0,
    val pageSize: Int = 0,
    val rows: List<WaterRecordItemVo>? = null
) : Serializable
