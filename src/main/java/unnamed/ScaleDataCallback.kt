/*
 * Filters scan results for saved devices: a non-null result whose type
 * DeviceUtils.isFoodDeviceType accepts and whose MAC is in deviceMacs first notifies the optional
 * match listener, then goes to DeviceCommandSender.sendScaleData; all other results are dropped.
 */
package unnamed

import com.dornenex.ppbase.PPDeviceModel

class ScaleDataCallback(
    private val deviceMacs: List<String>,
    private val matchListener: OnDeviceMatchListener?,
    private val scaleDataListener: ScaleDataListener
) : ScaleListener {

    override fun onScaleData(deviceModel: PPDeviceModel?, scaleModel: String) {
        if (deviceModel != null) {
            val macList = deviceMacs
            val listener = matchListener
            val dataListener = scaleDataListener
            if (DeviceUtils.isFoodDeviceType(deviceModel.deviceType?.ordinal) && macList.contains(deviceModel.deviceMac)) {
                listener?.onDeviceMatched(deviceModel)
                DeviceCommandSender.sendScaleData(DeviceManager, deviceModel, scaleModel, dataListener)
            }
        }
    }
}
