package unnamed

/**
 * Progress of reading a scale's log file (syncLog of the facades): start, progress in percent,
 * and the path/URL of the finished log.
 */
interface DeviceLogCallback {
    fun onLogStart() {}

    fun onLogProgress(progress: Int) {}

    fun onLogUrl(url: String?) {}
}
