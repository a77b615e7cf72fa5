package unnamed

/**
 * Both payloads default to null; each instance builds its own default settings.
 */
data class BleAdvertisingConfig(
    // BLE 广播设置
    val settings: BleAdvertiseSettings = BleAdvertiseSettings(),
    // 广播数据
    val advertiseData: BleAdvertiseData? = null,
    // 扫描响应数据
    val scanResponseData: BleAdvertiseData? = null
)
