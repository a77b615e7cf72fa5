package unnamed

import com.dornenex.ppbase.PPDeviceModel

/** A searched device is one of the user's bound devices. */
interface OnDeviceMatchListener {
    fun onDeviceMatched(deviceModel: PPDeviceModel?)
}
