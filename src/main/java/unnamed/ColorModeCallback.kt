package unnamed

import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.vo.PPUnitType

/**
 * Device-state replies of a connected scale, as the protocol handlers (DeviceDataHandler
 * subclasses) parse them: RGB/light mode read ("45") and set result ("39"), unit/mode changes,
 * bind state, device info and power, measurement start, heart-rate and maternity switches, and
 * the user-info edit flag ("46"). Implementers override what they forward.
 */
interface ColorModeCallback {
    /** Light switch, light mode, and the default/again/loss colours as 6-digit hex. */
    fun onRgbModeRead(lightEnable: Int, lightMode: Int, defaultHex: String, againHex: String, lossHex: String) {}

    /** 0 = set, 1 = failed. */
    fun onRgbSetState(state: Int) {}

    fun onModeChanged(code: Int, state: Int, unit: PPUnitType?) {}

    fun onModeSet(state: Int, result: Int) {}

    fun onBindState(type: Int, state: Int) {}

    fun onBindFail() {}

    fun onBindEvent(event: Int) {}

    fun onBindSuccessDefault() {}

    fun onDeviceInfoRead(device: PPDeviceModel?) {}

    fun onPowerRead(power: Int) {}

    fun onReserved(battery: Int) {}

    fun onStartMeasureState(state: Int) {}

    fun onHeartRateSetting(type: Int, state: Int) {}

    fun onMaternityMode(type: Int, state: Int) {}

    fun onDeviceStateChanged(state: Int) {}

    fun onUserInfoEdit(state: Int, index: Int) {}

    fun onModeDefault() {}

    fun onModeNoop(state: Int) {}

    fun onModeDefaultInt(value: Int) {}

    fun onTypeDefault(typeDefault: Int, statusDefault: Int) {}

    fun onStateDefault(value1: Int, value2: Int) {}
}
