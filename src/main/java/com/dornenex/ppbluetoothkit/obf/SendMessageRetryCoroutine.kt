package com.dornenex.ppbluetoothkit.obf

import unnamed.SendStateCallback
import java.util.UUID

/** The send coroutine started again on a fresh dispatcher after the first could not be launched. */
class SendMessageRetryCoroutine(
    mac: String?,
    service: UUID?,
    messages: List<ByteArray>,
    character: UUID?,
    callback: SendStateCallback?
) : SendMessageCoroutine(mac, service, messages, character, callback)
