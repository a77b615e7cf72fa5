package unnamed

/**
 * Results of the measurement-module switches of a body scale (true = done / on): the body-fat
 * (impedance) switch, the heart-rate switch and the safe (maternity) mode.
 */
interface DeviceModeSwitchListener {
    /** Body-fat module switched or read. */
    fun onSwitched(b: Boolean) {}

    /** Heart-rate module switched or read. */
    fun onFinished(b: Boolean) {}

    /** Safe (maternity) mode switched or read. */
    fun onSafeModuleChanged(b: Boolean) {}
}
