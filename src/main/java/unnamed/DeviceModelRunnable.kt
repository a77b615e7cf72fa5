/*
 * A Runnable that passes the model, with an empty SSID, to the target's state listener, and does
 * nothing when no listener is set.
 */
package unnamed

import com.dornenex.ppbase.PPDeviceModel

class DeviceModelRunnable(
    val target: ConfigWifiFilter,
    val model: PPDeviceModel
) : Runnable {
    override fun run() {
        target.stateListener?.onSsid("", model)
    }
}
