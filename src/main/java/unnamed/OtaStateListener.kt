package unnamed

/**
 * Progress of a firmware update (over Wi-Fi or BLE): start, percent, completion, error code, and
 * the raw state numbers some scales report (OtaManager.STATE_*, Wi-Fi OTA states).
 */
interface OtaStateListener {
    fun onStart() {}

    fun onProgress(progress: Int) {}

    fun onComplete() {}

    fun onError(code: Int) {}

    fun onStateChanged(state: Int) {}
}
