package unnamed

import com.dornenex.ppbase.PPDeviceModel

/** Battery, illumination and device-information readings of a connected scale. */
interface DeviceInfoCallback {
    /** power in percent; status 0 = valid reading, -1 = no reading. */
    fun onBatteryChanged(power: Int, status: Int) {}

    /** Light level reported by solar-powered scales. */
    fun onIlluminationChanged(level: Int) {}

    /** The device model after its information characteristics were read. */
    fun onDeviceInfo(deviceModel: PPDeviceModel?) {}

    /** Wi-Fi state of the scale; result 0 = valid reading. */
    fun onWifiStateChanged(state: Int, result: Int) {}
}
