package unnamed

import com.dornenex.xin.db.bean.Device

/**
 * Search and connection progress of the current scale, as DeviceManager reports it to the open
 * screen. onConnected carries the stored device of that MAC (null for a device not bound yet).
 */
interface ScaleConnectStatusListener {
    fun onIdle() {}

    fun onConnecting() {}

    fun onConnected(device: Device?) {}

    /** The scale can take commands. */
    fun onWritable() {}

    fun onMtuChanged() {}

    fun onConnectFailed() {}

    fun onDisconnected() {}

    fun onDeviceShutdown() {}

    fun onSearchTimeout() {}

    fun onSearchCanceled() {}

    fun onBindProtocol() {}

    fun onStartMeasure() {}
}
