package unnamed

/** Shared objects of the scale SDK: the BLE client and the phone's advertiser. */
object AppSettings2 {

    /** The SDK's BLE client. */
    val client: BleClient? get() = DeviceConfigRepository2.bleClient()

    object Defaults {
        private val advertiser = BleAdvertiser()

        fun getAdvertiser(): BleAdvertiser = advertiser

        fun bleClient(): BleClient? = DeviceConfigRepository2.bleClient()
    }
}
