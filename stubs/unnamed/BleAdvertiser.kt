// Stand-in for the phone's BLE advertiser that the scale SDK wraps (used to broadcast unit and user to dual-broadcast
// scales), which no registry serves. What the app advertises goes to the StandInScale devices of BleClient.
package unnamed

class BleAdvertiser {

    /** The payload being advertised, null when stopped. */
    var advertising: ByteArray? = null
        private set

    fun startAdvertising(
        settings: Any?, callback: Any?, localName: String?, connectable: Boolean,
        data: ByteArray, manufacturerId: Int, timeoutMs: Int, scanResponse: ByteArray?
    ) {
        advertising = data
        BleClient.instance().advertise(data)
    }

    fun stopAdvertising(callback: Any?) {
        advertising = null
    }
}
