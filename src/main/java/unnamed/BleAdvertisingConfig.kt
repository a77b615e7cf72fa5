/*
 * Bundles advertiser settings with optional advertising and scan response payloads; payloads
 * default to null, settings to a default-constructed instance.
 */
package unnamed

import no.nordicsemi.android.kotlin.ble.core.advertiser.BleAdvertisingData as BleAdvertiseData
import no.nordicsemi.android.kotlin.ble.core.advertiser.BleAdvertisingSettings as BleAdvertiseSettings

data class BleAdvertisingConfig(
    // BLE 广播设置
    val settings: BleAdvertiseSettings = BleAdvertiseSettings(),
    // 广播数据
    val advertiseData: BleAdvertiseData? = null,
    // 扫描响应数据
    val scanResponseData: BleAdvertiseData? = null
)
