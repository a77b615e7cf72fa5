package unnamed

/**
 * Monitor events of a body scale (display light, reset, monitor switches) as the facades'
 * factories receive them; every method has an empty default.
 */
interface DeviceCallback {
    fun onLightReviseSuccess() {}

    fun onLightReviseFail() {}

    fun onLightRevised(brightness: Int) {}

    fun onLightValueChange(light: Int) {}

    fun onResetStateSuccess() {}

    fun onResetStateFail() {}

    /** The scale finished a reset (ProtocalV4DataHelper). */
    fun onDeviceReset() {}

    fun onResetStateReceived() {}

    fun onUserIdsReceived(ids: List<Int>?) {}

    fun onMonitorEnabled(type: Boolean) {}

    fun onMonitorSwitch(type: Boolean) {}

    fun onMonitorStart() {}

    fun onMonitorStop() {}

    fun onIntEvent(event: Int) {}

    fun onListEvent(event: MutableList<Int>?) {}
}
