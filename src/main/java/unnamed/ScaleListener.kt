package unnamed

import com.dornenex.ppbase.PPDeviceModel

/** A scale seen during a search, with its advertisement data as hex. */
interface ScaleListener {
    fun onScaleData(deviceModel: PPDeviceModel?, scaleModel: String)
}
