/*
 * Connects the Korre kitchen scale through the base connector and wires its listeners to the Korre
 * protocol and delegate. connectDevice sets the work-state listener on both before the base
 * connect runs. A response with code 0 binds the device to the delegate and applies the GATT
 * profile, and any other code reports a failed connection.
 */
package unnamed

import com.dornenex.bluetooth.library.model.BleGattProfile
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.util.Logger
import com.norveto.ppscale.business.state.PPBleWorkState

/**
 * Connector of the Korre kitchen scale (like ScaleConnector for Lorre): connects, hands the GATT
 * profile to KorreDelegate, and gives KorreScaleManager the Korre business (getPeripheral).
 */
open class KorreDeviceManager : BaseScaleConnector() {

    override fun onConnectResponse(code: Int, profile: BleGattProfile?) {
        if (code == 0) {
            Logger.d("${getLogTag()} connect device onResponse code:$code deviceMac${deviceModel()?.deviceMac}")
            KorreDelegate.getInstance().bindDevice(deviceModel())
            ProfileUtils.applyProfile(profile, KorreDelegate.getInstance())
        } else {
            Logger.e("${getLogTag()} connect device onResponse code:$code deviceMac:${deviceModel()?.deviceMac}")
            // This method reports a state only when the connect fails. A successful connect
            // reports nothing here.
            workStateListener()?.onWorkStateChanged(PPBleWorkState.PPBleWorkStateConnectFailed, deviceModel())
        }
    }

    override fun connectDevice(deviceModel: PPDeviceModel, listener: BleWorkStateListener?) {
        // These are set before super.connectDevice, so state changes during the connect reach the
        // listener.
        KorreFoodScaleProtocol.getInstance().stateListener = listener
        KorreDelegate.getInstance().workStateListener = listener
        super.connectDevice(deviceModel, listener)
    }

    open fun getPeripheral(): KorreBusiness = KorreBusiness.instance

    fun setFoodScaleCallback(callback: FoodScaleCallback?) {
        KorreFoodScaleProtocol.getInstance().scaleCallback = callback
    }

    override fun disconnect() {
        setTimeout(0L)
        Logger.d("${getLogTag()} disConnect")
        KorreDelegate.getInstance().disconnect()
    }
}
