/*
 * Connection handler for a BLE scale that works through the BaseScaleDelegate singleton.
 * Construction copies the delegate's default user model into its user model. connectDevice hands
 * the listener to the delegate before the inherited connect runs. A response code of 0 binds the
 * device and applies the GATT profile, and any other code reports PPBleWorkStateConnectFailed.
 */
package unnamed

import com.dornenex.bluetooth.library.model.BleGattProfile
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.util.Logger
import com.norveto.ppscale.business.state.PPBleWorkState

open class BleConnectHandler : BaseScaleConnector() {

    init {
        BaseScaleDelegate.instance()?.let { it.userModel = it.defaultUserModel }
    }

    override fun onConnectResponse(code: Int, profile: BleGattProfile?) {
        if (code == 0) {

            Logger.d(
                "${
                    getLogTag()
                } connect device onResponse code:${code} deviceMac${
                    deviceModel()?.deviceMac
                }"
            )
            BaseScaleDelegate.instance()?.bindDevice(deviceModel())
            ProfileUtils.applyProfile(profile, BaseScaleDelegate.instance())
        } else {
            Logger.e(
                "${
                    getLogTag()
                } connect device onResponse code:${code} deviceMac:${
                    deviceModel()?.deviceMac
                }"
            )
            workStateListener()?.onWorkStateChanged(
                PPBleWorkState.PPBleWorkStateConnectFailed,
                deviceModel()
            )
        }
    }

    override fun connectDevice(deviceModel: PPDeviceModel, listener: BleWorkStateListener?) {
        // Both listeners are assigned before super.connectDevice, so they are in place when that
        // call starts; with no delegate instance, neither is set.
        BaseScaleDelegate.instance()?.deviceHelper?.stateListener = listener
        BaseScaleDelegate.instance()?.workStateListener = listener

        super.connectDevice(deviceModel, listener)
    }

    open fun getBaseBusiness(): BaseScaleDelegate {
        // Throws NullPointerException when no delegate instance exists, while the other calls here
        // skip their work in that case.
        return BaseScaleDelegate.instance()!!
    }

    override fun disconnect() {
        setTimeout(0)
        Logger.d("${getLogTag()} disConnect")
        BaseScaleDelegate.instance()?.disconnect()
    }

}
