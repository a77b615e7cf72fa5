/*
 * Runs the filter's device listener onStart callback when a listener is set.
 */
package unnamed

internal class CallbackRunnable
internal constructor(val target: ConfigWifiFilter) : Runnable {
    override fun run() {
        val listener = target.deviceListener
        if (listener != null) listener.onStart()
    }
}
