package unnamed

/** Battery level of a Borre scale, read through DeviceSdkFacade.readDeviceBattery. */
interface ReadDevicePowerInterface {
    fun onBatteryLevel(power: Int) {}
}
