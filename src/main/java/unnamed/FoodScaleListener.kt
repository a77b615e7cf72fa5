/*
 * Base listener for food-scale events whose callbacks all have empty bodies, so a subclass
 * overrides only the device, connection and scale-data events it needs.
 */
package unnamed

import com.dornenex.ppbase.PPDeviceModel
import com.norveto.ppscale.vo.LFFoodScaleGeneral

open class FoodScaleListener {
    open fun onDeviceUpdated(device: PPDeviceModel?) {}
    open fun onConnectionChanged(connected: Boolean, device: PPDeviceModel?) {}
    open fun onScaleResult(data: LFFoodScaleGeneral, device: PPDeviceModel?, rawData: String?, result: Boolean) {}
    open fun onScaleDataReceived(data: LFFoodScaleGeneral, device: PPDeviceModel?) {}
    open fun onScaleConnected(data: LFFoodScaleGeneral, device: PPDeviceModel?) {}
}
