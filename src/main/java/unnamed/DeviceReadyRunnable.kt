package unnamed

import com.dornenex.ppbase.PPDeviceModel

/**
 * Passes the device to the host's callback, if one is set, and then finishes the host.
 */
class DeviceReadyRunnable(
    timeConstants: TimeConstants, device: PPDeviceModel?
) : Runnable {
    @JvmField
    val host: TimeConstants
    @JvmField
    val device: PPDeviceModel?

    init {
        this.host = timeConstants
        this.device = device
    }

    override fun run() {
        // The callback is optional; finish runs whether or not one is set.
        host.callback?.onDevice(device)

        host.finish()
    }
}
