package unnamed

/**
 * Progress of a firmware update over BLE (DFU) of a Torre/Borre/Dorre/Forre/Korre/Lorre scale:
 * the request is accepted, the transfer starts, messages and progress, then completion, error or
 * abort.
 */
interface DfuCallback {
    /** The scale accepted the update request. */
    fun onDfuStart() {}

    /** The firmware transfer has started. */
    fun onDfuProcessStarting() {}

    fun onDeviceConnecting(address: String) {}

    fun onDfuMessage(message: String?) {}

    /** Percent sent. */
    fun onDfuProgress(progress: Int) {}

    fun onDfuComplete() {}

    fun onDfuError(message: String?) {}

    /** The update was cancelled before it ended. */
    fun onDfuAbort() {}
}
