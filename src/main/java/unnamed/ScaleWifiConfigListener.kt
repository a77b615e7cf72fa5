package unnamed

/** Outcome of the Wi-Fi setup of a Wi-Fi scale (ScaleManager.startWifiConfig). */
interface ScaleWifiConfigListener {
    /** The scale reported its SN after joining the network. */
    fun onWifiConfigSuccess(sn: String?) {}

    fun onWifiConfigFail(errorCode: String?) {}
}
