package unnamed

/** The phone's Bluetooth was switched off or on. */
interface BluetoothStateListener {
    fun onBluetoothOff()

    fun onBluetoothOn()
}
