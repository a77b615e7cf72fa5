package unnamed

import com.dornenex.bluetooth.library.model.BleGattProfile
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.util.Logger
import com.norveto.ppscale.business.state.PPBleWorkState

open class DeviceConnector : BaseScaleConnector() {
    init {
        // Each new instance replaces the callback on the shared delegate.
        ScaleBleDelegate.getInstance().setCallback(BleCallbacks.getCallback())
    }
    override fun onConnectResponse(code: Int, profile: BleGattProfile?) {
        // 连接结果回调，根据code来判断是否成功
        if (code == 0) {//连接成功
            Logger.d("${getTag()} connect device onResponse code:$code deviceMac${getDeviceModel()?.deviceMac}")
            // The device model is stored on the delegate before the GATT profile is applied to it.
            ScaleBleDelegate.getInstance().setDeviceModel(getDeviceModel())
            ProfileUtils.applyProfile(profile, ScaleBleDelegate.getInstance())
        } else {
            Logger.e("${getTag()} connect device onResponse code:$code deviceMac:${getDeviceModel()?.deviceMac}")
            // 连接失败回调
            getWorkStateListener()?.onWorkStateChanged(PPBleWorkState.PPBleWorkStateConnectFailed, getDeviceModel())
        }
    }
    override fun connectDevice(deviceModel: PPDeviceModel, listener: BleWorkStateListener?) {
        // Both singletons get the listener before the base connect starts, so states raised while
        // connecting reach it.
        ScaleProtocolHandler.getInstance().setWorkStateListener(listener)
        ScaleBleDelegate.getInstance().setWorkStateListener(listener)
        super.connectDevice(deviceModel, listener)
    }

    open fun getController(): ScaleController = ScaleController.getInstance()

    override fun disconnect() {
        setConnectTime(0)
        Logger.d("${getTag()} disConnect")
        ScaleBleDelegate.getInstance().disconnect()
    }
}
