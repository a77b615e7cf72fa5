package unnamed

/**
 * Told when the current device changes or drops its connection, so settings screens can refresh
 * what they show about it.
 */
abstract class DeviceChangeListener {
    open fun onDeviceChanged() {}

    open fun sendNotifyDeviceChange() {
        onDeviceChanged()
    }

    open fun onDisconnect() {
        onDeviceChanged()
    }
}
