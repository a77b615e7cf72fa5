/*
 * Serializable device record where account ID and MAC are required and other fields default to
 * empty, zero or minus one.
 */
package com.dornenex.mvpbase.api

import java.io.Serializable

data class DeviceUpdateVo(
    val accountId:String,
    val deviceMac:String,
    val name:String?="",
    val firmwareRevision:String?="",
    val modelNumber:String?="",
    val timeType:Int?=0,
    var deviceUnit:Int?=-1,
    var deviceUnitList:String?=""
):Serializable
