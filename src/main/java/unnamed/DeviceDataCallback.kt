/*
 * Filters scan results for one saved device: a non-null result passes only when DeviceUtils
 * accepts its type ordinal as a food type and its MAC equals the device's MAC, and then the
 * reading goes to DeviceCommandSender together with DeviceManager.
 */
package unnamed

import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.PPScaleDefine
import com.dornenex.xin.db.bean.Device

class DeviceDataCallback(
    private val device: Device,
    private val listener: FoodScaleDataListener
) : ScaleListener {

    override fun onScaleData(deviceModel: PPDeviceModel?, scaleModel: String) {
        if (deviceModel != null) {
            val dataListener = listener
            if (DeviceUtils.isFoodDeviceType(deviceModel.deviceType.ordinal) && device.deviceMac == deviceModel.deviceMac) {
                // A direct-connect match stops the shared scan before the data is sent.
                if (deviceModel.deviceConnectType == PPScaleDefine.PPDeviceConnectType.PPDeviceConnectTypeDirect) {
                    DeviceManager.stopScan()
                }
                DeviceCommandSender.sendFoodScaleData(DeviceManager, deviceModel, scaleModel, dataListener)
            }
        }
    }
}
