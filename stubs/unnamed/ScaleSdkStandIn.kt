// Stand-in for the command layer of the vendor's scale SDK where the tree defines no frame (most Torre, Borre, Dorre,
// Forre, Korre, Lorre and Morre commands): outside code that no registry serves, talking to a device. Each family's
// replacement (stubs/unnamed/*SdkStandIn.kt) runs a command on the stand-in scale's own state (StandInScale) and
// answers the callback the app handed in on the main looper, as a radio answer would arrive; a scale that is absent,
// out of range or not connected answers through the callback's failure event. Firmware updates (DFU over BLE, Wi-Fi
// OTA) are done here for all of them.
package unnamed

import android.os.Handler
import android.os.Looper
import java.io.File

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

    /**
     * A firmware update over BLE (DFU): the image at path (a file, or the file the app unzipped into the folder at
     * path, as OtaManager takes it) goes to the scale (firmwareReceived) in parts with their progress, then complete;
     * the scale then reports the version the app gives, when it gives one. A missing or empty image, or no connected
     * scale, answers onDfuError.
     */
    fun dfu(mac: String?, path: String?, version: String?, callback: DfuCallback?) = command(mac, { s ->
        val file = path?.let { File(it) }?.let { f -> if (f.isDirectory) f.listFiles()?.firstOrNull { it.isFile && !it.name.endsWith(".zip") } else f }
        val image = file?.takeIf { it.isFile }?.readBytes() ?: ByteArray(0)
        if (image.isEmpty()) callback?.onDfuError("no firmware at $path")
        else {
            callback?.onDfuStart()
            callback?.onDfuProcessStarting()
            take(s, image) { callback?.onDfuProgress(it) }
            if (!version.isNullOrEmpty()) s.firmwareVersion = version
            callback?.onDfuComplete()
        }
    }, { callback?.onDfuError("scale not connected") })

    /** The scale takes the image (firmwareReceived) in parts, reporting the progress in percent. */
    private fun take(s: StandInScale, image: ByteArray, onProgress: (Int) -> Unit) {
        s.firmwareReceived = ByteArray(0)
        image.toList().chunked(maxOf(1, (image.size + 9) / 10)).forEach {
            s.firmwareReceived += it.toByteArray()
            onProgress(s.firmwareReceived.size * 100 / image.size)
        }
    }

    /**
     * A Wi-Fi (user) OTA: the scale fetches its firmware itself, so it starts only once it has joined a network; it
     * then takes the firmware its server holds for it (serverFirmware) with the progress, and ends holding that
     * version. No network, nothing on its server, or no connected scale: onFailure.
     */
    fun userOta(mac: String?, onStart: () -> Unit, onFailure: () -> Unit, onProgress: (Int) -> Unit = {}, onEnd: () -> Unit = {}) =
        command(mac, { s ->
            val firmware = s.serverFirmware
            if (s.joinedSsid == null) onFailure()
            else {
                onStart()
                if (firmware == null || firmware.second.isEmpty()) onFailure()
                else {
                    take(s, firmware.second, onProgress)
                    s.firmwareVersion = firmware.first
                    onEnd()
                }
            }
        }, onFailure)
}
