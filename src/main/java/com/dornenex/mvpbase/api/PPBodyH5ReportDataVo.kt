/*
 * Bundles body data with its trend series, device MAC, info id and a Long timestamp; only
 * deviceSettingCode may be null.
 */
package com.dornenex.mvpbase.api

import java.io.Serializable

data class PPBodyH5ReportDataVo(
    val data: PPBodyData,
    val infoId: String,
    val timeStamp: Long,
    val deviceMac : String,
    val deviceSettingCode: String?,
    val dataTrends: PPDataTrends /*健康评估的趋势数据*/
): Serializable
