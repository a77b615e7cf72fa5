package unnamed

/**
 * The path from the BLE layer to the measuring screens: the measuring screen that is open
 * registers itself here (setActivity / initListenerHold), and the scale managers and device
 * screens hand every reading of the current measurement to scaleDeviceListener /
 * babyMeasureListener. deviceChangeListener is the settings screen that follows the device.
 */
object DeviceEventRegistry {

    val instance: DeviceEventRegistry
        get() = this

    var scaleDeviceListener: ScaleDeviceListener? = null

    var babyMeasureListener: BabyMeasureListener? = null

    var deviceChangeListener: DeviceChangeListener? = null

    /** The open measuring screen, or null when it closes. */
    fun setActivity(listener: ScaleDeviceListener?) {
        scaleDeviceListener = listener
    }

    /** The open hold-baby measuring screen, or null when it closes. */
    fun initListenerHold(listener: BabyMeasureListener?) {
        babyMeasureListener = listener
    }
}
