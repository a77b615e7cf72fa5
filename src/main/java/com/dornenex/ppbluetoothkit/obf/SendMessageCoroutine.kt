package com.dornenex.ppbluetoothkit.obf

import com.norveto.ppscale.vo.PPScaleSendState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.ScaleBleClient
import unnamed.SendStateCallback
import java.util.UUID

/** A multi-packet send run as a coroutine: the packets go out in order, then the callback gets the result on the main thread. */
open class SendMessageCoroutine(
    private val mac: String?,
    private val service: UUID?,
    private val messages: List<ByteArray>,
    private val character: UUID?,
    private val callback: SendStateCallback?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val state: PPScaleSendState = withContext(Dispatchers.Main) {
            ScaleBleClient.sendMessageAwait(mac, service, character, messages)
        }
        withContext(Dispatchers.Main) { callback?.onSendState(state) }
    }
}
