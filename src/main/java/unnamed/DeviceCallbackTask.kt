/*
 * Runnable that passes its stored device model to the holder's main callback, if one is set.
 */
package unnamed

import com.dornenex.ppbase.PPDeviceModel

internal class DeviceCallbackTask(
    private val holder: ConfigWifiFilter,
    private val deviceModel: PPDeviceModel
) : Runnable {
    override fun run() {
        holder.mainCallback?.invoke(deviceModel)
    }
}
