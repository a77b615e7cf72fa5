package unnamed

/**
 * Does nothing when the listener is null.
 */
class ReleaseRunnable(private val timeConstants: TimeConstants) : Runnable {
    override fun run() {
        timeConstants.listener?.onScanStarted()
    }
}
