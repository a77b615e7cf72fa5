/*
 * Sends a command to the connected scale. The caller first sets deviceModel and the two UUIDs;
 * send then checks the connection and passes the bytes on as a single-element list to
 * ScaleBleClient.sendMessage.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import com.dornenex.ppbase.PPDeviceModel
import com.norveto.ppscale.vo.PPScaleSendState
import java.util.UUID

/** Writes commands to one characteristic of the connected scale and reports the send state. */
class BleCommandSender {
    var serviceUuid: UUID? = null
    var characteristicUuid: UUID? = null
    lateinit var deviceModel: PPDeviceModel
    val handler = Handler(Looper.getMainLooper())

    fun isConnected(): Boolean {
        // If deviceModel was never assigned, the check reads as not connected instead of throwing
        // UninitializedPropertyAccessException.
        if (!::deviceModel.isInitialized) return false
        val client = ScaleSdk.bleClient() ?: return false
        return client.getConnectStatus(deviceModel.deviceMac) == BleClient.STATUS_CONNECTED
    }

    fun send(bytes: ByteArray, callback: SendStateCallback?) {
        if (!isConnected()) {
            // Without a connection, nothing is written and the callback receives the no-connect
            // state.
            callback?.onSendState(PPScaleSendState.PP_DEVICE_NO_CONNECT)
            return
        }
        ScaleBleClient.sendMessage(deviceModel.deviceMac, serviceUuid, characteristicUuid, listOf(bytes), callback)
    }

    fun sendBytes(bytes: ByteArray, callback: SendStateCallback?) = send(bytes, callback)
}
