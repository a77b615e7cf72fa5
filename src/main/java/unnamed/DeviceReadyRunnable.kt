package unnamed

import com.dornenex.ppbase.PPDeviceModel

/**
 * Passes the host's last reading and the device to its callback (onDeviceReady), if one is set, and
 * then finishes the host's measurement.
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
        host.callback?.onDeviceReady(host.lastBodyData, device)

        host.finishMeasure()
    }
}
