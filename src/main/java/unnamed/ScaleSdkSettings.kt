package unnamed

/** Shared objects of the scale SDK: the BLE client and the phone's advertiser. */
object ScaleSdkSettings {

    /** The SDK's BLE client. */
    val client: BleClient? get() = ScaleSdk.bleClient()

    /** Off while a firmware update runs; on again when it ends and when a measurement starts. */
    @Volatile
    private var switchOn: Boolean = true

    fun switchState(on: Boolean) {
        switchOn = on
    }

    object Defaults {
        private val advertiser = BleAdvertiser()

        fun getAdvertiser(): BleAdvertiser = advertiser

        fun bleClient(): BleClient? = ScaleSdk.bleClient()
    }
}
