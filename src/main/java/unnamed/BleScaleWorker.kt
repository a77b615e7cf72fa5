/*
 * Connects a Bluetooth LE scale by handing the caller's work-state listener to both the Morre
 * protocol handler and the default Morre delegate, then continuing the base connect. When the
 * connect response arrives, code 0 binds the device model to the delegate and applies the GATT
 * profile to it. Any other code reports a connect failure. Constructing a worker installs the
 * default BLE client on that shared delegate.
 */
package unnamed

import com.dornenex.bluetooth.library.model.BleGattProfile
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.util.Logger
import com.norveto.ppscale.business.morre.MorreBusiness
import com.norveto.ppscale.business.morre.MorreDelegate
import com.norveto.ppscale.business.morre.MorreProtocolHandler
import com.norveto.ppscale.business.state.PPBleWorkState

open class BleScaleWorker constructor() : BaseScaleConnector() {

    /**
     * The listener is set on both the handler and the delegate before super.connectDevice runs, so
     * state changes raised while connecting already reach it; a null listener is assigned as is.
     */
    override fun connectDevice(model: PPDeviceModel, listener: BleWorkStateListener?) {
        //设置协议库监听
        MorreProtocolHandler.getInstance().stateListener = listener
        MorreDelegate.getDefaultInstance().workStateListener = listener
        super.connectDevice(model, listener)
    }

    open fun getPersion(): MorreBusiness? = MorreBusiness.getInstance()

    /**
     * The delegate's disconnect is called directly, and super.disconnect is not called.
     */
    override fun disconnect() {
        setTimeout(0L)
        Logger.d("${getLogTag()} disConnect")
        MorreDelegate.getDefaultInstance().disconnect()
    }

    fun addDataListener(listener: FoodScaleCallback?) {
        MorreProtocolHandler.getInstance().setWeightCallback(listener)
    }



    fun addConnectListener(listener: ScaleConnectListener?) {
        MorreProtocolHandler.getInstance().setCoffeeListener(listener)
    }

    /**
     * This runs for every new worker and sets the client on the single default delegate instance,
     * so each construction replaces the previous value.
     */
    init {
        //蓝牙库添加设置
        MorreDelegate.getDefaultInstance().bleClient = ScaleSdkSettings.Defaults.bleClient()
    }

    /**
     * Only code 0 counts as success. The device is bound before the profile is applied. Every
     * other code is logged and reported as PPBleWorkStateConnectFailed, provided a listener is
     * set.
     */
    override fun onConnectResponse(code: Int, profile: BleGattProfile?) {
        if (code == 0) {
            val tag = getLogTag()
            Logger.d("$tag connect device onResponse code:$code deviceMac${deviceModel()?.deviceMac}")
            MorreDelegate.getDefaultInstance().bindDevice(deviceModel())
            val gattProfile = profile
            ProfileUtils.applyProfile(gattProfile, MorreDelegate.getDefaultInstance())
        } else {
            val tag = getLogTag()
            Logger.e("$tag connect device onResponse code:$code deviceMac:${deviceModel()?.deviceMac}")
            workStateListener()?.onWorkStateChanged(PPBleWorkState.PPBleWorkStateConnectFailed, deviceModel())
        }
    }
}
