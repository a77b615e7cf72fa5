/*
 * Immutable serializable data class with fourteen required fields and no defaults; createBy,
 * remark and updateBy are typed Any, so any non-null value fits.
 */
package com.dornenex.mvpbase.api

import java.io.Serializable

data class LocalData(
    val configData: String,
    val createBy: Any,
    val createTime: String,
    val entName: String,
    val id: Int,
    val localCountry: String,
    val name: String,
    val remark: Any,
    val status: String,
    val updateBy: Any,
    val updateTime: String,
    val descInfo:String,
    val entImage: String,
    val url: String
): Serializable
