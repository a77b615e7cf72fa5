package unnamed

/**
 * Does nothing when the callback is null.
 */
class ReleaseRunnable(private val timeConstants: TimeConstants) : Runnable {
    override fun run() {
        timeConstants.callback?.onScanStarted()
    }
}
