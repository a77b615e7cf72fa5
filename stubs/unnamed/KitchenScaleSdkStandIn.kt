// Stand-in for the vendor scale SDK's decoding of the plain kitchen scales' data (Egg and Fish, connected; Grapes
// and Hamburger, broadcast), outside code that no registry serves: FoodScaleDataManager hands over what such a scale
// sent, a layout the tree does not define. Nothing is decoded from it; the reading is the sending stand-in scale's
// own state (StandInScale.foodWeight, kitchenUnitCode, foodNumber), given to the FoodScaleCallback the app
// registered. Data of a scale that is absent (or, for a connected kind, not connected) gives no reading.
package unnamed

import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.ppbase.util.Logger
import com.norveto.ppscale.util.UnitUtil
import com.norveto.ppscale.vo.LFFoodScaleGeneral

object KitchenScaleSdkStandIn {

    fun parseData(data: String, deviceModel: PPDeviceModel?, listener: FoodScaleCallback?) {
        val mac = deviceModel?.deviceMac
        val scale = if (deviceModel?.deviceConnectType == PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeBroadcast) {
            BleClient.instance().scales.firstOrNull { it.mac.equals(mac, ignoreCase = true) }
        } else {
            ScaleSdkStandIn.connectedScale(mac)
        }
        if (scale == null) {
            Logger.d("KitchenScaleSdkStandIn: no scale $mac sent $data")
            return
        }
        val reading = LFFoodScaleGeneral()
        val step = if (deviceModel?.deviceAccuracyType == PPScaleDefine.PPDeviceAccuracyType.PPDeviceAccuracyTypePoint01G) 10.0 else 1.0
        reading.lfWeightKg = Math.abs(scale.foodWeight) / step
        reading.thanZero = if (scale.foodWeight < 0) 0 else 1
        reading.unit = UnitUtil.unitKorre2PPUnit(scale.kitchenUnitCode.toByte())
        reading.foodNumber = scale.foodNumber
        reading.timeStamp = System.currentTimeMillis()
        listener?.onScaleDataReceived(reading, deviceModel)
    }
}
