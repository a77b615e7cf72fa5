package unnamed

import com.dornenex.ppbase.PPDeviceModel

/** A device found by the bind search. */
interface BindListener {
    fun onBind(model: PPDeviceModel?)
}
