package unnamed

/** Listener of the scale SDK's BLE log: every command written to a scale, as hex. */
interface BleLogListener {
    fun onBleLog(message: String)
}
