/*
 * Serializable record of an update: upgrade flag, zip file path, version, time, product type and
 * tips.
 */
package com.dornenex.mvpbase.model

import java.io.Serializable

/**
 * Only updateTips is nullable; every other field must be supplied non-null.
 */
data class DeviceDFUVo(
    val isUpgrade:Boolean,
    val zipFilePath:String,
    val version:String,
    val updateTime:String,
    val productType:String,
    val updateTips:String?,
): Serializable
