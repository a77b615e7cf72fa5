package unnamed

/**
 * Receives the menu picked in DeviceManualInputPopWindow: 0 manual input, 1 delete device.
 */
interface PopWindowMenuListener {
    fun onMenuClick(position: Int)
}
