package unnamed

import java.util.UUID

/** Notification subscription on one characteristic: the subscribe result, then each value. */
interface BleNotifyCallback {
    /** 0 = subscribed. */
    fun onResponse(code: Int)

    fun onNotify(service: UUID, character: UUID, value: ByteArray)
}
