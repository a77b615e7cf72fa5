package unnamed

import com.dornenex.ppbase.vo.PPUnitType

/**
 * Settings events a scale reports to the open device screen: Wi-Fi MAC, SSID and Wi-Fi
 * configuration state, device id, light (RGB) configuration read and set result, bind state,
 * mode/unit changes and device state. Implementers override what they show.
 */
interface DeviceModeChangeInterface {
    fun onWifiMacReceived(wifiMac: String?) {}

    fun onSsidRead(ssid: String?, state: Int) {}

    fun onDeviceIdReceived(sn: String?, state: Int) {}

    fun onConfigWifiState(state: Int) {}

    fun onLightConfigRead(lightStatus: Int, lightModel: Int, defaultHex: String, againHex: String, lossHex: String) {}

    fun onSetLightConfigResult(code: Int) {}

    /** type = device type, state = bind state of this scale. */
    fun onBindState(type: Int, state: Int) {}

    fun onBindFail() {}

    fun onBindEvent(event: Int) {}

    /** A mode or unit change reported by the scale. */
    fun onModeChanged(code: Int, state: Int, unit: PPUnitType?) {}

    fun onDeviceStateChanged(state: Int) {}

    fun onDeviceModeResult(mode: Int, result: Int) {}

    fun onModeResult(mode: Int) {}

    fun onModeResult(configMac: String?, result: Int) {}

    fun onSwitchFinished(success: Int) {}

    fun onModeChange(errType: Int, sn: Int) {}

    fun onModeChangeFinish() {}

    fun onDeviceReady() {}
}
