package unnamed

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager

/** The phone's own Wi-Fi: whether it is on a Wi-Fi network and that network's SSID. */
class WifiHelper private constructor(context: Context) {

    private val appContext = context.applicationContext

    fun isWifiConnected(): Boolean {
        val cm = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        return caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
    }

    /** SSID without the quotes Android adds; null when unknown (e.g. no location permission). */
    @Suppress("DEPRECATION")
    fun getCurrentSsid(): String? {
        val wm = appContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager ?: return null
        val ssid = wm.connectionInfo?.ssid ?: return null
        if (ssid == WifiManager.UNKNOWN_SSID) return null
        return ssid.removeSurrounding("\"")
    }

    companion object {
        @Volatile
        private var instance: WifiHelper? = null

        @JvmStatic
        fun getInstance(context: Context): WifiHelper =
            instance ?: synchronized(this) { instance ?: WifiHelper(context).also { instance = it } }
    }
}
