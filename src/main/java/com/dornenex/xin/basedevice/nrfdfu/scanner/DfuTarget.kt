/*
 * Parcelable through Parcelize, identifying a DFU-mode device by its address and optional name.
 */
package com.dornenex.xin.basedevice.nrfdfu.scanner

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class DfuTarget(
    val address: String, //DFU模式下设备的MAC地址
    val name: String?, //设备的名字
) : Parcelable
