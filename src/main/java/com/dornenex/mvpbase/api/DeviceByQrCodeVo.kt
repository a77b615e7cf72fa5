package com.dornenex.mvpbase.api

import java.io.Serializable

/**
 * 通过扫码得到设备二维码时，打开绑定界面所需的model
 * @param accountId 账户id
 * @param qrCodeId 设备二维码Id
 */
data class DeviceByQrCodeVo(
    val accountId: String,
    val qrCodeId: String
):Serializable
