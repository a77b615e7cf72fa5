/*
 * Scale connector that sends connection and disconnection through the shared BorreDelegate. It
 * installs the default BLE client when created. It also passes the work-state listener to both
 * BorreManager and the delegate before connecting.
 */
package unnamed

import com.dornenex.bluetooth.library.model.BleGattProfile
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.util.Logger
import com.norveto.ppscale.business.state.PPBleWorkState

open class ScaleBleConnector : BaseScaleConnector() {
    /**
     * Each new instance overwrites the delegate's bleClient with the default one.
     */
    init {
        BorreDelegate.getDelegate().bleClient = ScaleSdkSettings.Defaults.bleClient()
    }

    open fun getBusiness(): BorreScaleController {
        return BorreScaleController.instance
    }

    /**
     * The listener is stored in both singletons before super connects, so state changes raised
     * during connection are delivered.
     */
    override fun connectDevice(deviceModel: PPDeviceModel, listener: BleWorkStateListener?) {
        BorreManager.getInstance().stateListener = listener
        BorreDelegate.getDelegate().workStateListener = listener
        super.connectDevice(deviceModel, listener)
    }

    override fun disconnect() {
        // The timeout is set to zero before disconnecting through the delegate.
        setTimeout(0)
        Logger.d("${getLogTag()} disConnect")
        BorreDelegate.getDelegate().disconnect()
    }

    override fun onConnectResponse(code: Int, profile: BleGattProfile?) {
        // Code 0 is success: the device is bound before its GATT profile is applied. Any other
        // code reports PPBleWorkStateConnectFailed.
        if (code == 0) {
            Logger.d("${getLogTag()} connect device onResponse code:${code} deviceMac${deviceModel()?.deviceMac}")
            BorreDelegate.getDelegate().bindDevice(deviceModel())
            ProfileUtils.applyProfile(profile, BorreDelegate.getDelegate())
        } else {
            Logger.e("${getLogTag()} connect device onResponse code:${code} deviceMac:${deviceModel()?.deviceMac}")
            workStateListener()?.onWorkStateChanged(PPBleWorkState.PPBleWorkStateConnectFailed, deviceModel())
        }
    }
}
