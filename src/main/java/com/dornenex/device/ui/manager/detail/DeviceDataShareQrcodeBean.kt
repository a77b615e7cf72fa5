/*
 * Serializable holder for a device data share QR code ID.
 */
package com.dornenex.device.ui.manager.detail

import java.io.Serializable

data class DeviceDataShareQrcodeBean(
    var qrCodeId:String,
): Serializable {
}
