package unnamed

import com.dornenex.ppbase.PPBodyBaseModel
import com.dornenex.ppbase.vo.PPScaleState

/**
 * Measurement events of a body scale, as the family managers forward them to the screen:
 * onDeviceConnected carries the weight while the reading is still changing, onDeviceReady the
 * locked reading (weight, impedance, heart rate).
 */
interface ScaleDataListener {
    fun onScanStarted() {}

    fun onDeviceConnected(model: PPBodyBaseModel?) {}

    fun onDeviceReady(model: PPBodyBaseModel?) {}

    fun onDeviceShutdown() {}

    fun onScaleStateChanged(state: PPScaleState?) {}

    fun onImpedanceFatting() {}
}
