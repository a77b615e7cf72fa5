/*
 * Keeps one BLE scanner and one current listener for a scale, and routes scanner callbacks through
 * a fixed callback object to whichever listener was set last. connect and bindDevice each replace
 * the listener and attach the callback before starting the device work, so events reach the new
 * caller; release only stops advertising.
 */
package unnamed

import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.PPBodyBaseModel
import com.dornenex.ppbase.vo.PPUnitType
import com.dornenex.ppbase.vo.PPUserModel

object ScaleManagerHolder {

    var onScaleDataListener: ScaleDataListener? = null

    var scaleManager: BleScanner? = null

    init {
        if (scaleManager == null) {
            scaleManager = BleScanner()
        }
    }

    val scaleCallback: ScaleDataChangeListener = object : ScaleDataChangeListener {
        override fun onDeviceConnected(model: PPBodyBaseModel?, deviceModel: PPDeviceModel?) {
            onScaleDataListener?.onDeviceConnected(model)
        }

        // Disconnects are not forwarded to the listener.
        override fun onDeviceDisconnected(model: PPBodyBaseModel?, deviceModel: PPDeviceModel?) {

        }

        override fun onScanStarted() {
            onScaleDataListener?.onScanStarted()
        }

        override fun onDeviceReady(model: PPBodyBaseModel?, deviceModel: PPDeviceModel?) {
            onScaleDataListener?.onDeviceReady(model)
        }

    }

    fun connect(deviceModel: PPDeviceModel, searchResult: String?, onScaleDataListener: ScaleDataListener) {
        this.onScaleDataListener = onScaleDataListener
        scaleManager?.setDevice(deviceModel)
        scaleManager?.setCallback(scaleCallback)
        scaleManager?.onSearchResult(searchResult)
    }

    fun syncUserUnit(userUnit:PPUnitType,users:PPUserModel?,device:PPDeviceModel?){
        // Nothing is sent when users is null.
        users?.let { scaleManager?.startAdvertising(userUnit, it, device) }
    }

    fun bindDevice(deviceModel: PPDeviceModel, onScaleDataListener: ScaleDataListener){
        this.onScaleDataListener = onScaleDataListener
        scaleManager?.setCallback(scaleCallback)
        // Connection state goes to the shared DeviceManager listener, while data events go through
        // scaleCallback.
        scaleManager?.connect(deviceModel.getDeviceMac(), DeviceManager.bleStateListener)
    }

    fun release() {
        scaleManager?.stopAdvertising()
    }

}
