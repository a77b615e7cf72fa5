/*
 * When run, reports state 3 to the host's deviceListener if one is set.
 */
package unnamed

internal class StopTask(
    val host: ConfigWifiFilter,
) : Runnable {
    override fun run() {
        host.deviceListener?.onStateChanged(3)
    }
}
