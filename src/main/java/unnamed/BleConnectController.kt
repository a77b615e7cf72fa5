/*
 * Connects a scale through the shared DorreDeviceDelegate singleton. Its state is shared with
 * ScaleHistorySyncer: the listener is stored in both before the base class connects. A response
 * code of 0 binds the device and applies its GATT profile, and any other code reports a failed
 * connection. Disconnect clears the timeout, the delegate's connection and the current device.
 */
package unnamed

import com.dornenex.bluetooth.library.model.BleGattProfile
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.util.Logger
import com.norveto.ppscale.business.state.PPBleWorkState

open class BleConnectController : BaseScaleConnector() {
    init {
        // Runs in every instance, so each new controller replaces the delegate's BLE client for
        // all users of the singleton.
        DorreDeviceDelegate.getInstance().bleClient = ScaleSdkSettings.Defaults.bleClient()
    }

    override fun onConnectResponse(code: Int, profile: BleGattProfile?) {
        // A code of 0 means the connection succeeded
        if (code == 0) {
            Logger.d("${getLogTag()} connect device onResponse code:$code deviceMac${deviceModel?.deviceMac}")
            DorreDeviceDelegate.getInstance().bindDevice(deviceModel)
            ProfileUtils.applyProfile(profile, DorreDeviceDelegate.getInstance())
        } else {
            Logger.e("${getLogTag()} connect device onResponse code:$code deviceMac:${deviceModel?.deviceMac}")
            // On failure deviceModel is kept and passed to the listener.
            workStateListener()?.onWorkStateChanged(
                PPBleWorkState.PPBleWorkStateConnectFailed,
                deviceModel
            )
        }
    }

    /** The Dorre business this connector's device talks through. */
    open fun protocol(): DorreBusiness? = DorreBusiness.getInstance()

    open fun getBleClient(): BleClient {
        return BleClient.instance()
    }

    override fun connectDevice(deviceModel: PPDeviceModel, listener: BleWorkStateListener?) {
        // Both listeners are set before super.connectDevice, so connect responses arriving during
        // that call already reach the listener.
        ScaleHistorySyncer.instance.stateListener = listener
        DorreDeviceDelegate.getInstance().workStateListener = listener
        super.connectDevice(deviceModel, listener)
    }

    override fun disconnect() {
        // A timeout of 0 comes first, before the delegate disconnects and the device is cleared.
        setTimeout(0)
        Logger.d("${getLogTag()} disConnect")
        DorreDeviceDelegate.getInstance().disconnect()
        setDevice(null)
    }
}
