/*
 * Connects a scale over Bluetooth by wiring BaseScaleConnector callbacks into the ForreDelegate
 * and ScaleProtocolHandler singletons. connectDevice registers the listener on both singletons
 * before the superclass starts the connection. onConnectResponse then binds the device and applies
 * the GATT profile on success, or reports a connect-failed state. disconnect sets the timeout to
 * zero and delegates to ForreDelegate.
 */
package unnamed

import com.dornenex.bluetooth.library.model.BleGattProfile
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.util.Logger
import com.norveto.ppscale.business.state.PPBleWorkState

open class DeviceConnector : BaseScaleConnector() {
    init {
        // Runs on every construction and replaces the shared delegate's BLE client with the
        // default one.
        ForreDelegate.getInstance().bleClient = ScaleSdkSettings.Defaults.bleClient()
    }
    override fun onConnectResponse(code: Int, profile: BleGattProfile?) {
        // 连接结果回调，根据code来判断是否成功
        if (code == 0) {//连接成功
            // Code 0 counts as success; any other code takes the failure branch.
            Logger.d("${getLogTag()} connect device onResponse code:$code deviceMac${deviceModel()?.deviceMac}")
            ForreDelegate.getInstance().bindDevice(deviceModel())
            ProfileUtils.applyProfile(profile, ForreDelegate.getInstance())
        } else {
            Logger.e("${getLogTag()} connect device onResponse code:$code deviceMac:${deviceModel()?.deviceMac}")
            // 连接失败回调
            workStateListener()?.onWorkStateChanged(PPBleWorkState.PPBleWorkStateConnectFailed, deviceModel())
        }
    }
    override fun connectDevice(deviceModel: PPDeviceModel, listener: BleWorkStateListener?) {
        // Set before super.connectDevice, so both singletons already hold the listener when
        // connection callbacks arrive.
        ScaleProtocolHandler.getInstance().stateListener = listener
        ForreDelegate.getInstance().workStateListener = listener
        super.connectDevice(deviceModel, listener)
    }

    open fun getBusiness(): ForreScaleController = ForreScaleController.getInstance()

    override fun disconnect() {
        setTimeout(0)
        Logger.d("${getLogTag()} disConnect")
        ForreDelegate.getInstance().disconnect()
    }
}
