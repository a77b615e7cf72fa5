package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.util.Logger
import java.io.File
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference

/**
 * Firmware update over BLE for the connectable scales: the connector hands over the device, the
 * client and the OTA characteristics it found (handleResponse1 = OTA write, handleResponse2 = OTA
 * notify); prepareOta says whether an update can start; startUpdate writes the firmware file in
 * MTU-sized blocks to the OTA write characteristic, one after the other, and reports the state to
 * the listeners.
 */
class OtaManager {

    companion object {
        const val STATE_FAIL = 0
        const val STATE_START = 1
        const val STATE_SUCCESS = 2
        const val STATE_PROGRESS = 3

        val holder: AtomicReference<OtaManager> = AtomicReference(OtaManager())

        fun getInstance(): OtaManager? = holder.get()
    }

    class OtaInfo {
        var isUpgrading: Boolean = false
        /** Percent of the file sent. */
        var progress: Int = 0
    }

    /** Where the OTA data goes: the device, the client and the characteristics. */
    class CommandSender {
        var isOtaMode: Boolean = false
        var deviceModel: PPDeviceModel? = null
        var bleClient: BleClient? = null
        var serviceUuid: UUID? = null
        var writeUuid: UUID? = null
        var otaServiceUuid: UUID? = null
        var otaWriteUuid: UUID? = null
        var otaNotifyUuid: UUID? = null
        /** The last value the scale notified on the OTA notify characteristic. */
        var lastOtaNotify: ByteArray? = null

        fun setDevice(model: PPDeviceModel?) {
            deviceModel = model
        }

        fun setClient(client: BleClient?) {
            bleClient = client
        }

        fun setUuids(service: UUID?, write: UUID?) {
            serviceUuid = service
            writeUuid = write
        }

        fun handleResponse1(service: UUID?, character: UUID?) {
            otaServiceUuid = service
            otaWriteUuid = character
        }

        fun handleResponse2(service: UUID?, character: UUID?) {
            otaNotifyUuid = character
            bleClient?.enableNotify(deviceModel?.deviceMac, service, character, object : BleNotifyCallback {
                override fun onResponse(code: Int) {
                    Logger.d("OtaManager notify onResponse code:$code")
                }

                override fun onNotify(service: UUID, character: UUID, value: ByteArray) {
                    lastOtaNotify = value
                }
            })
        }

        fun isConnected(): Boolean =
            bleClient != null && bleClient!!.getConnectStatus(deviceModel?.deviceMac) == BleClient.STATUS_CONNECTED
    }

    private val handler = Handler(Looper.getMainLooper())
    private val listeners = CopyOnWriteArrayList<OtaStateListener>()
    private val sender = CommandSender()
    private val otaInfo = OtaInfo()

    fun getCommandSender(): CommandSender = sender

    fun getOtaInfo(): OtaInfo = otaInfo

    fun addOnOtaStateListener(listener: OtaStateListener?) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener)
    }

    private fun notifyState(state: Int) {
        handler.post {
            for (l in listeners) {
                l.onStateChanged(state)
                // the firmware screen (DeviceUploadActivity) follows the named events
                when (state) {
                    STATE_START -> l.onStart()
                    STATE_PROGRESS -> l.onProgress(otaInfo.progress)
                    STATE_SUCCESS -> l.onComplete()
                    STATE_FAIL -> l.onError(state)
                }
            }
        }
    }

    /** Ready when the device is connected and its OTA write characteristic is known. */
    fun prepareOta(callback: (Boolean) -> Unit) {
        val ready = sender.isConnected() && sender.otaWriteUuid != null
        Logger.d("OtaManager prepareOta ready:$ready")
        callback(ready)
    }

    /**
     * Sends the firmware file at path (or the image unzipped into the folder at path, where the
     * firmware screen puts it next to the downloaded zip); a missing file or a failed write ends
     * the update with STATE_FAIL.
     */
    fun startUpdate(path: String?, context: Context?) {
        val file = path?.let { File(it) }?.let { f -> if (f.isDirectory) f.listFiles()?.firstOrNull { it.isFile && !it.name.endsWith(".zip") } else f }
        val client = sender.bleClient
        if (file == null || !file.isFile || client == null || sender.otaWriteUuid == null) {
            Logger.e("OtaManager startUpdate cannot start path:$path")
            notifyState(STATE_FAIL)
            return
        }
        val data = file.readBytes()
        val block = maxOf(20, (sender.deviceModel?.mtu ?: 23) - 3)
        otaInfo.isUpgrading = true
        otaInfo.progress = 0
        notifyState(STATE_START)
        sendBlock(client, data, 0, block)
    }

    private fun sendBlock(client: BleClient, data: ByteArray, offset: Int, block: Int) {
        if (!otaInfo.isUpgrading) return
        if (offset >= data.size) {
            otaInfo.isUpgrading = false
            otaInfo.progress = 100
            sender.isOtaMode = false
            notifyState(STATE_SUCCESS)
            return
        }
        val end = minOf(data.size, offset + block)
        client.write(sender.deviceModel?.deviceMac, sender.otaServiceUuid, sender.otaWriteUuid, data.copyOfRange(offset, end)) { code ->
            if (code == 0) {
                otaInfo.progress = end * 100 / data.size
                notifyState(STATE_PROGRESS)
                sendBlock(client, data, end, block)
            } else {
                otaInfo.isUpgrading = false
                notifyState(STATE_FAIL)
            }
        }
    }

    /** Ends a running update and forgets the listeners. */
    fun stop() {
        otaInfo.isUpgrading = false
        sender.isOtaMode = false
        listeners.clear()
    }
}
