package unnamed

import com.dornenex.ppbase.PPDeviceModel
import com.norveto.ppscale.vo.LFFoodScaleGeneral

/** Readings of a connected kitchen scale. */
interface FoodScaleCallback {
    fun onDeviceUpdated(model: PPDeviceModel?) {}

    /** The first reading after connecting. */
    fun onScaleConnected(lfFoodScaleGeneral: LFFoodScaleGeneral, model: PPDeviceModel?) {}

    fun onScaleDataReceived(lfFoodScaleGeneral: LFFoodScaleGeneral, model: PPDeviceModel?) {}
}
