package unnamed

import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.util.Logger

/**
 * Receives the data frames of the plain kitchen scales (Egg through BleScaleConnection, Fish
 * through BleDeviceConnection), from their advertisements and notifications, for the facade's
 * FoodScaleCallback (FoodScaleManager, FishScaleManager). The Egg/Fish frame layout is not in the
 * tree: the frame goes to the vendor SDK's decoding (KitchenScaleSdkStandIn), which answers the listener.
 */
class ScaleDataManager2 {

    /** The facade's readings listener; the latest connection to set it wins. */
    var dataChangeListener: FoodScaleCallback? = null

    fun parseData(data: String, deviceModel: PPDeviceModel?) {
        Logger.d("ScaleDataManager2 kitchen frame $data from ${deviceModel?.deviceMac}")
        KitchenScaleSdkStandIn.parseData(data, deviceModel, dataChangeListener)
    }

    companion object {
        private val sharedInstance: ScaleDataManager2 by lazy { ScaleDataManager2() }

        @JvmStatic
        fun getInstance(): ScaleDataManager2 = sharedInstance
    }
}
