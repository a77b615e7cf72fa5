/*
 * A Runnable that, when run, passes the device name and model to the holder's state listener at
 * that moment, if one is set.
 */
package unnamed

import com.dornenex.ppbase.PPDeviceModel

class WifiMessageTask(val deviceHolder: ConfigWifiFilter, val deviceName: String, val deviceModel: PPDeviceModel) : Runnable {
    override fun run() {
        val listener = deviceHolder.stateListener
        listener?.onMessage(deviceName, deviceModel)
    }
}
