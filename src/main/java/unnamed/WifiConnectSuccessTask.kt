/*
 * When run, notifies the owner's listener, if set, that Wi-Fi connected.
 */
package unnamed

class WifiConnectSuccessTask constructor(@JvmField val owner: ConfigWifiFilter): Runnable {
    override fun run() {
        owner.stateListener?.onWifiConnectSuccess()
    }
}
