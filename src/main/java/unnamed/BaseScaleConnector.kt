package unnamed

import android.os.Handler
import android.os.Looper
import com.dornenex.bluetooth.library.model.BleGattProfile
import com.dornenex.ppbase.PPDeviceModel
import com.dornenex.ppbase.util.Logger
import com.norveto.ppscale.business.state.PPBleWorkState
import java.util.UUID
import java.util.concurrent.Executor

/**
 * Base of the per-family connectors: holds the device and the work-state listener, connects
 * through the BLE client (with a connect timeout) and hands the result to onConnectResponse.
 * Broadcast-only families get the scan data through onSearchResult instead.
 */
abstract class BaseScaleConnector {

    private val handler = Handler(Looper.getMainLooper())
    private val executor = Executor { handler.post(it) }
    var deviceModel: PPDeviceModel? = null
        private set
    private var stateListener: BleWorkStateListener? = null
    private var connectTimeoutMs: Long = 20000L
    private var connectAttempt = 0
    private val timeoutTask = Runnable {
        Logger.e("${getLogTag()} connect timeout ${deviceModel?.deviceMac}")
        connectAttempt++
        ScaleSdk.bleClient()?.disconnect(deviceModel?.deviceMac)
        stateListener?.onWorkStateChanged(PPBleWorkState.PPBleWorkStateConnectFailed, deviceModel)
    }

    fun setDevice(model: PPDeviceModel?) {
        deviceModel = model
    }

    fun deviceModel(): PPDeviceModel? = deviceModel


    fun workStateListener(): BleWorkStateListener? = stateListener

    fun executor(): Executor? = executor

    open fun getLogTag(): String = javaClass.simpleName

    /** The SDK entry this connector works in. */
    fun getController(deviceMac: String?, listener: BleWorkStateListener?): ScaleSdk = ScaleSdk

    /** Connect timeout in ms; 0 switches it off. */
    fun setTimeout(ms: Long) {
        connectTimeoutMs = ms
        if (ms <= 0) handler.removeCallbacks(timeoutTask)
    }

    open fun connectDevice(deviceModel: PPDeviceModel, listener: BleWorkStateListener?) {
        this.deviceModel = deviceModel
        this.stateListener = listener
        val client = ScaleSdk.bleClient()
        if (client == null) {
            listener?.onWorkStateChanged(PPBleWorkState.PPBleWorkStateConnectFailed, deviceModel)
            return
        }
        listener?.onWorkStateChanged(PPBleWorkState.PPBleWorkStateConnecting, deviceModel)
        if (connectTimeoutMs > 0) handler.postDelayed(timeoutTask, connectTimeoutMs)
        // a link lost later (the scale switched off or out of range) is reported as a disconnect
        client.registerConnectStatusListener(deviceModel.deviceMac) { _, status ->
            if (status == BleClient.STATUS_DISCONNECTED) stateListener?.onWorkStateChanged(PPBleWorkState.PPBleWorkStateDisconnected, deviceModel)
        }
        val attempt = ++connectAttempt
        client.connect(deviceModel.deviceMac) { code, profile ->
            handler.removeCallbacks(timeoutTask)
            if (attempt != connectAttempt) return@connect
            if (code == 0) {
                stateListener?.onWorkStateChanged(PPBleWorkState.PPBleWorkStateConnected, deviceModel)
            }
            onConnectResponse(code, profile)
        }
    }

    /** Connects to the device with this MAC (the current device when it is that one). */
    fun connect(deviceMac: String, listener: BleWorkStateListener?) {
        val model = deviceModel?.takeIf { it.deviceMac.equals(deviceMac, ignoreCase = true) }
            ?: PPDeviceModel(deviceMac, "")
        connectDevice(model, listener)
    }

    open fun onConnectResponse(code: Int, profile: BleGattProfile?) {
        if (code != 0) {
            stateListener?.onWorkStateChanged(PPBleWorkState.PPBleWorkStateConnectFailed, deviceModel)
        }
    }

    open fun disconnect() {
        handler.removeCallbacks(timeoutTask)
        val mac = deviceModel?.deviceMac
        ScaleSdk.bleClient()?.disconnect(mac)
        stateListener?.onWorkStateChanged(PPBleWorkState.PPBleWorkStateDisconnected, deviceModel)
    }

    /** Whether the BLE client reports the current device connected (connect status 2). */
    fun isConnected(): Boolean =
        ScaleSdk.bleClient()?.getConnectStatus(deviceModel?.deviceMac) == 2

    /** The command sender of the current device, writing to this service and characteristic. */
    fun getWriteSender(serviceUuid: UUID?, writeUuid: UUID?): ScaleCommandSender {
        val sender = ScaleCommandSender.getInstance()
        serviceUuid?.let { sender.setServiceUuid(it) }
        writeUuid?.let { sender.setCharacteristicUuid(it) }
        deviceModel?.let { sender.setDeviceModel(it) }
        return sender
    }

    /** Advertisement data (hex) of the current device seen by a search. */
    open fun onSearchResult(advertData: String?) {}

    /** Forgets the connection state. */
    open fun onClear() {
        handler.removeCallbacks(timeoutTask)
    }
}
