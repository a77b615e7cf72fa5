package unnamed

import com.dornenex.ppbase.PPDeviceModel

/** Hands the password read from the scale (0B fragments) to the Wi-Fi listener. */
class PasswordDispatchRunnable(val holder: ConfigWifiFilter, val model: PPDeviceModel) : Runnable {
    override fun run() {
        holder.stateListener?.onSsidPart(holder.password, model)
    }
}
