/*
 * One water intake record; @Keep stops shrinking from renaming its members, and each property
 * defaults to zero or null.
 */
package com.dornenex.mvpbase.api

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class WaterRecordItemVo(
    val id: Long = 0L,
    val uid: String? = null,
    val infoId: String? = null,
    val amountMl: Int = 0,
    val source: Int = 0,
    val recordTime: Long = 0L,
    val recordDate: String? = null,
    val createTime: String? = null
) : Serializable
