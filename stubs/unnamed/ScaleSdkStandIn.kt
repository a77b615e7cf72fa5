// Stand-in for the command layer of the vendor's scale SDK where the tree defines no frame (most Torre, Borre, Dorre,
// Forre, Korre, Lorre and Morre commands): outside code that no registry serves, talking to a device. Each family's
// replacement (stubs/unnamed/*SdkStandIn.kt) runs a command on the stand-in scale's own state (StandInScale) and
// answers the callback the app handed in on the main looper, as a radio answer would arrive; a scale that is absent,
// out of range or not connected answers through the callback's failure event.
package unnamed

import android.os.Handler
import android.os.Looper

object ScaleSdkStandIn {
    private val handler = Handler(Looper.getMainLooper())

    /** The connected stand-in scale with this MAC, or null when it is absent, out of range or not connected. */
    fun connectedScale(mac: String?): StandInScale? {
        val client = BleClient.instance()
        if (mac == null || !client.isBluetoothOpened || client.getConnectStatus(mac) != BleClient.STATUS_CONNECTED) return null
        return client.scales.firstOrNull { it.mac.equals(mac, ignoreCase = true) }
    }

    /** Runs a command on the connected scale on the main looper; onFailure when there is none. */
    fun command(mac: String?, onScale: (StandInScale) -> Unit, onFailure: () -> Unit) {
        handler.post { connectedScale(mac)?.let(onScale) ?: onFailure() }
    }
}
