package unnamed

import com.dornenex.ppbase.PPDeviceModel
import com.norveto.ppscale.vo.LFFoodScaleGeneral

/** Readings of a connected kitchen scale. */
interface FoodScaleCallback {
    fun onDeviceUpdated(model: PPDeviceModel?) {}

    /** The first reading after connecting. */
    fun onScaleConnected(lfFoodScaleGeneral: LFFoodScaleGeneral, model: PPDeviceModel?) {}

    fun onScaleDataReceived(lfFoodScaleGeneral: LFFoodScaleGeneral, model: PPDeviceModel?) {}

    /** The scale reports its own connection state (frame 13 01 02 connected / 03 disconnected). */
    fun onConnectionChanged(connected: Boolean, model: PPDeviceModel?) {}
}
