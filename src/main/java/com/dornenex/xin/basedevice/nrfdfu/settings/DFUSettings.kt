package com.dornenex.xin.basedevice.nrfdfu.settings

/** Options of a firmware update (Nordic DFU). */
data class DFUSettings(
    val packetsReceiptNotification: Boolean = false,
    val numberOfPackets: Int = DFUSettingsKt.NUMBER_OF_POCKETS_INITIAL,
    val keepBondInformation: Boolean = false,
)
