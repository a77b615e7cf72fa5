package unnamed

import com.dornenex.ppbase.PPDeviceModel
import com.norveto.ppscale.vo.PPCoffeeScaleDataModel

/** Live readings of a coffee scale (Morre), registered through BleScaleWorker.addConnectListener. */
interface ScaleConnectListener {
    fun onCoffeeScaleDataReceived(coffeeScaleData: PPCoffeeScaleDataModel, ppDevice: PPDeviceModel?) {}
}
