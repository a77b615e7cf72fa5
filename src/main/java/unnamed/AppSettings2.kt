package unnamed

/** Shared objects of the scale SDK: the BLE client and the phone's advertiser. */
object AppSettings2 {

    object Defaults {
        private val advertiser = BleAdvertiser()

        fun getAdvertiser(): BleAdvertiser = advertiser

        fun bleClient(): BleClient? = DeviceConfigRepository2.bleClient()
    }
}
