/*
 * Posts the holder's ssid and the device model to the holder's state listener, which must be
 * non-null when this runs.
 */
package unnamed

import com.dornenex.ppbase.PPDeviceModel

class DispatchRunnable(val holder: ConfigWifiFilter, val model: PPDeviceModel) : Runnable {
    override fun run() {
        holder.stateListener!!.onSsid(holder.ssid,model)
    }
}
