// Stand-in for the scale SDK's BLE client (a BluetoothKit-style scan/GATT client over the phone's radio), which no
// registry serves. Instead of a radio it holds the StandInScale devices a run or test adds: a search reports each
// scale's advertisement, connect/notify/write/read talk to the scale object, and a link the app drops or that a scale
// switched off loses is heard by the connect-status listener the app registered. Results arrive on the main looper.
package unnamed

import android.os.Handler
import android.os.Looper
import com.dornenex.bluetooth.library.model.BleGattProfile
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class BleClient private constructor() {

    /** A scan result: the device's MAC, advertised name, signal and advertisement data as hex. */
    fun interface SearchResponse {
        fun onDeviceFounded(mac: String, name: String, rssi: Int, advHex: String)
    }

    companion object {
        /** getConnectStatus value of a connected device. */
        const val STATUS_CONNECTED = 2
        const val STATUS_DISCONNECTED = 0

        @Volatile
        private var sInstance: BleClient? = null

        @JvmStatic
        fun instance(): BleClient = sInstance ?: synchronized(this) {
            sInstance ?: BleClient().also { sInstance = it }
        }
    }

    private val handler = Handler(Looper.getMainLooper())
    val scales: MutableList<StandInScale> = CopyOnWriteArrayList()
    private val states = ConcurrentHashMap<String, Int>()
    private val notifies = ConcurrentHashMap<String, BleNotifyCallback>()
    private val statusListeners = ConcurrentHashMap<String, (mac: String, status: Int) -> Unit>()
    private var searchResponse: SearchResponse? = null

    /** The phone's Bluetooth switch. */
    var isBluetoothOpened: Boolean = true

    fun addScale(scale: StandInScale) {
        scales.add(scale)
    }

    fun removeScale(scale: StandInScale) {
        scales.remove(scale)
        states.remove(scale.mac.uppercase())
    }

    private fun scale(mac: String?): StandInScale? = scales.firstOrNull { it.mac.equals(mac, ignoreCase = true) }

    /** Starts a scan: every scale present is reported now, later advertisements as they come. */
    fun search(response: SearchResponse) {
        searchResponse = response
        for (s in scales) onAdvertise(s)
    }

    fun stopSearch() {
        searchResponse = null
    }

    val isSearching: Boolean get() = searchResponse != null

    internal fun onAdvertise(scale: StandInScale) {
        val r = searchResponse ?: return
        if (!scales.contains(scale) || !isBluetoothOpened) return
        val hex = scale.advertisementHex()
        handler.post { searchResponse?.let { if (it === r) it.onDeviceFounded(scale.mac, scale.name, scale.rssi, hex) } }
    }

    /** Data the phone advertises (dual-broadcast scales); every scale in range receives it. */
    fun advertise(data: ByteArray) {
        for (s in scales) s.onPhoneAdvertisement(data)
    }

    fun connect(mac: String?, callback: (code: Int, profile: BleGattProfile?) -> Unit) {
        val s = scale(mac)
        handler.post {
            if (s == null || !isBluetoothOpened) {
                callback(-1, null)
            } else {
                states[s.mac.uppercase()] = STATUS_CONNECTED
                callback(0, s.gattProfile())
            }
        }
    }

    /** The link state of a device is reported to [listener] (STATUS_DISCONNECTED when the device goes away). */
    fun registerConnectStatusListener(mac: String?, listener: (mac: String, status: Int) -> Unit) {
        if (mac != null) statusListeners[mac.uppercase()] = listener
    }

    /** A scale switched off or out of range: it leaves the radio; a link to it drops and its status listener hears so. */
    fun switchOff(scale: StandInScale) {
        scales.remove(scale)
        val mac = scale.mac.uppercase()
        notifies.keys.removeIf { it.startsWith("$mac/") }
        val listener = statusListeners[mac]
        if (states.remove(mac) == STATUS_CONNECTED && listener != null) handler.post { listener(scale.mac, STATUS_DISCONNECTED) }
    }

    fun getConnectStatus(mac: String?): Int = if (mac == null) STATUS_DISCONNECTED else states[mac.uppercase()] ?: STATUS_DISCONNECTED

    fun setState(mac: String?, state: Int) {
        if (mac != null) states[mac.uppercase()] = state
    }

    /** The app drops its link: the device's status listener hears so, as when the scale goes away. */
    fun disconnect(mac: String?) {
        if (mac == null) return
        val listener = statusListeners[mac.uppercase()]
        if (states.put(mac.uppercase(), STATUS_DISCONNECTED) == STATUS_CONNECTED && listener != null) handler.post { listener(mac, STATUS_DISCONNECTED) }
    }

    fun removeDevice(mac: String?) {
        if (mac == null) return
        states.remove(mac.uppercase())
        notifies.keys.removeIf { it.startsWith("${mac.uppercase()}/") }
    }

    fun enableNotify(mac: String?, service: UUID?, character: UUID?, callback: BleNotifyCallback) {
        val ok = mac != null && getConnectStatus(mac) == STATUS_CONNECTED
        if (ok) notifies["${mac!!.uppercase()}/$character"] = callback
        handler.post { callback.onResponse(if (ok) 0 else -1) }
    }

    /** The scale sends a notification on one of its characteristics. */
    fun notifyFromScale(scale: StandInScale, service: UUID, character: UUID, value: ByteArray) {
        val cb = notifies["${scale.mac.uppercase()}/$character"] ?: return
        handler.post { cb.onNotify(service, character, value) }
    }

    fun write(mac: String?, service: UUID?, character: UUID?, value: ByteArray, callback: (code: Int) -> Unit) {
        val s = scale(mac)
        if (s == null || getConnectStatus(mac) != STATUS_CONNECTED || character == null) {
            handler.post { callback(-1) }
            return
        }
        s.receivedWrites.add(character to value)
        handler.post {
            callback(0)
            s.onWrite(character, value)
        }
    }

    /** Reads a characteristic once; a failed read gives an empty value. */
    fun readCharacteristic(mac: String?, service: UUID?, character: UUID?, callback: (code: Int, data: ByteArray) -> Unit) {
        val s = scale(mac)
        val ok = s != null && character != null && getConnectStatus(mac) == STATUS_CONNECTED
        val value = if (ok) s!!.read(character!!) else null
        handler.post { callback(if (value != null) 0 else -1, value ?: ByteArray(0)) }
    }

    fun requestMtu(mac: String?, mtu: Int, callback: (code: Int, mtu: Int) -> Unit) {
        handler.post { callback(if (getConnectStatus(mac) == STATUS_CONNECTED) 0 else -1, mtu) }
    }

    /** Drops the requests still queued for the device (the stand-in queues none). */
    fun clearRequest(mac: String?, type: Int) {}

    /** Refreshes the device's GATT cache (the stand-in keeps none). */
    fun refreshCache(mac: String?) {}

    /** Drops every connection and subscription. */
    fun release() {
        searchResponse = null
        states.clear()
        notifies.clear()
        statusListeners.clear()
    }
}
