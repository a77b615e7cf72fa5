package unnamed

import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.util.Logger

/**
 * Receives the data frames of the plain kitchen scales (Egg through BleScaleConnection, Fish
 * through BleDeviceConnection), from their advertisements and notifications, for the facade's
 * FoodScaleCallback (FoodScaleManager, FishScaleManager). The Egg/Fish frame layout is not in the
 * tree: the frame goes to the vendor SDK's decoding (KitchenScaleSdkStandIn), which answers the listener.
 */
class FoodScaleDataManager {

    /** The facade's readings listener; the latest connection to set it wins. */
    var dataChangeListener: FoodScaleCallback? = null

    fun parseData(data: String, deviceModel: PPDeviceModel?) {
        Logger.d("FoodScaleDataManager kitchen frame $data from ${deviceModel?.deviceMac}")
        KitchenScaleSdkStandIn.parseData(data, deviceModel, dataChangeListener)
    }

    companion object {
        private val sharedInstance: FoodScaleDataManager by lazy { FoodScaleDataManager() }

        @JvmStatic
        fun getInstance(): FoodScaleDataManager = sharedInstance
    }
}
