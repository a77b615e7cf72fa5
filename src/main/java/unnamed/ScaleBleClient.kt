package unnamed

import com.dornenex.ppbase.util.Logger
import com.norveto.ppscale.util.ByteUtil
import com.norveto.ppscale.vo.PPScaleSendState
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.UUID
import kotlin.coroutines.resume

/**
 * Sends a command that spans several packets: the packets are written one after the other, each
 * after the previous write succeeded; the callback gets PP_SEND_SUCCESS after the last one, or
 * PP_SEND_FAIL at the first failed write.
 */
object ScaleBleClient {
    var bleLogListener: BleLogListener? = null
    val scope: CoroutineScope = CoroutineScope(SupervisorJob())
    var dispatcher: CoroutineDispatcher = Dispatchers.Main

    fun sendMessage(mac: String?, service: UUID?, character: UUID?, messages: List<ByteArray>, callback: SendStateCallback?) {
        sendFrom(mac, service, character, messages, 0, callback)
    }

    private fun sendFrom(mac: String?, service: UUID?, character: UUID?, messages: List<ByteArray>, index: Int, callback: SendStateCallback?) {
        if (index >= messages.size) {
            callback?.onSendState(PPScaleSendState.PP_SEND_SUCCESS)
            return
        }
        val client = ScaleSdk.bleClient()
        if (client == null) {
            callback?.onSendState(PPScaleSendState.PP_DEVICE_NO_CONNECT)
            return
        }
        bleLogListener?.onBleLog("write $mac ${ByteUtil.byteToString(messages[index])}")
        client.write(mac, service, character, messages[index]) { code ->
            if (code == 0) {
                sendFrom(mac, service, character, messages, index + 1, callback)
            } else {
                Logger.e("ScaleBleClient write fail code:$code mac:$mac")
                callback?.onSendState(PPScaleSendState.PP_SEND_FAIL)
            }
        }
    }

    /** The same as sendMessage, suspending until the send state is known. */
    suspend fun sendMessageAwait(mac: String?, service: UUID?, character: UUID?, messages: List<ByteArray>): PPScaleSendState =
        suspendCancellableCoroutine { cont ->
            sendMessage(mac, service, character, messages, object : SendStateCallback {
                override fun onSendState(state: PPScaleSendState?) {
                    if (cont.isActive) cont.resume(state ?: PPScaleSendState.PP_SEND_FAIL)
                }
            })
        }
}
