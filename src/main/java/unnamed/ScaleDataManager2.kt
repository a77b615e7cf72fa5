package unnamed

import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.util.Logger

/**
 * Receives the data frames of the plain kitchen scales (Egg through BleScaleConnection, Fish
 * through BleDeviceConnection), from their advertisements and notifications, for the facade's
 * FoodScaleCallback (FoodScaleManager, FoodScaleManager2). The Egg/Fish frame layout is not in the
 * tree, so a frame is only logged and no reading is made from it.
 */
class ScaleDataManager2 {

    /** The facade's readings listener; the latest connection to set it wins. */
    var dataChangeListener: FoodScaleCallback? = null

    fun parseData(data: String, deviceModel: PPDeviceModel?) {
        Logger.d("ScaleDataManager2 kitchen frame $data from ${deviceModel?.deviceMac}: layout not defined, not parsed")
    }

    companion object {
        private val sharedInstance: ScaleDataManager2 by lazy { ScaleDataManager2() }

        @JvmStatic
        fun getInstance(): ScaleDataManager2 = sharedInstance
    }
}
