/*
 * Serializable wrapper that carries a list of device history records for upload.
 */
package com.dornenex.mvpbase.api

import com.dornenex.xin.db.bean.DeviceHistoryData

import java.io.Serializable

data class UploadHistoryMeasureDataVo(
    val deviceHistoryDataList: List<DeviceHistoryData>
) : Serializable
