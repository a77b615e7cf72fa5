/*
 * Drives a scale connection through shared singletons. connectDevice gives the listener to
 * KorreFoodScaleManager and LorreScaleDelegate before the base connect runs. A zero response code
 * then binds the device and applies the GATT profile to the delegate.
 */
package unnamed

import com.dornenex.bluetooth.library.model.BleGattProfile
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.util.Logger
import com.norveto.ppscale.business.state.PPBleWorkState

open class ScaleConnector : BaseScaleConnector() {

    init {
        // Each construction replaces the singleton delegate's BLE client with the default one.
        LorreScaleDelegate.getInstance().bleClient = ScaleSdkSettings.Defaults.bleClient()
    }

    override fun onConnectResponse(code: Int, profile: BleGattProfile?) {
        if (code == 0) {
            Logger.d("${getLogTag()} connect device onResponse code:$code deviceMac${deviceModel()?.deviceMac}")
            LorreScaleDelegate.getInstance().bindDevice(deviceModel())
            ProfileUtils.applyProfile(profile, LorreScaleDelegate.getInstance())
        } else {
            Logger.e("${getLogTag()} connect device onResponse code:$code deviceMac:${deviceModel()?.deviceMac}")

            // Any nonzero code is reported as PPBleWorkStateConnectFailed.
            workStateListener()?.onWorkStateChanged(PPBleWorkState.PPBleWorkStateConnectFailed, deviceModel())

        }
    }

    /**
     * Connect device
     */
    override fun connectDevice(deviceModel: PPDeviceModel, listener: BleWorkStateListener?) {
        // The listener is set before super.connectDevice, so both singletons hold it when the
        // connection starts.
        KorreFoodScaleManager.getInstance().stateListener = listener
        LorreScaleDelegate.getInstance().workStateListener = listener
        super.connectDevice(deviceModel, listener)
    }

    /**
     * 饮食业务
     */
    open fun getFoodBusiness(): FoodManager = FoodManager.instance

    /**
     * 设置秤数据监听
     */
    fun setDataListener(callback: FoodScaleCallback?) {
        KorreFoodScaleManager.getInstance().measureListener = callback
    }

    /**
     * 断开连接
     */
    override fun disconnect() {
        // Clears the timeout first, then disconnects through the delegate.
        setTimeout(0L)
        Logger.d("${getLogTag()} disConnect")
        LorreScaleDelegate.getInstance().disconnect()
    }
}
