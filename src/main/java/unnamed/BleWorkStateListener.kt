package unnamed

import com.dornenex.ppbase.PPDeviceModel
import com.norveto.ppscale.business.state.PPBleSwitchState
import com.norveto.ppscale.business.state.PPBleWorkState

/** Search/connection states of the BLE layer and the phone's Bluetooth switch. */
interface BleWorkStateListener {
    fun onWorkStateChanged(ppBleWorkState: PPBleWorkState, ppDeviceModel: PPDeviceModel?)

    fun onSwitchStateChanged(ppBleSwitchState: PPBleSwitchState) {}

    fun onMtuChanged(ppDeviceModel: PPDeviceModel?) {}
}
