/*
 * Holds a firmware upgrade's type, target version, device MAC and current firmware revision as a
 * Serializable value; the revision defaults to an empty string.
 */
package com.dornenex.mvpbase.api

import java.io.Serializable

data class DFUOrOTAVo(
    val type: String, //升级是DFU还是OTA
    val versions: String, //升级固件版本号
    val deviceMac: String, //设备的Mac
    val firmwareRevision: String = "" //设备固件版本号
): Serializable
