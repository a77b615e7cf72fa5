/*
 * Filters scan results for several saved devices: a non-null result whose type DeviceUtils accepts
 * as food and whose MAC is in deviceMacs goes to DeviceCommandSender; an empty list matches
 * nothing.
 */
package unnamed

import com.dornenex.ppbase.PPDeviceModel

class FoodScaleDataCallback(
    private val deviceMacs: List<String>,
    private val listener: FoodScaleDataListener
) : ScaleListener {

    override fun onScaleData(deviceModel: PPDeviceModel?, scaleModel: String) {
        if (deviceModel != null) {
            val macList = deviceMacs
            val dataListener = listener
            if (DeviceUtils.isFoodDeviceType(deviceModel.deviceType.ordinal) && macList.contains(deviceModel.deviceMac)) {
                DeviceCommandSender.sendFoodScaleData(DeviceManager, deviceModel, scaleModel, dataListener)
            }
        }
    }
}
