package unnamed

/**
 * Values shared by the scale delegates: the MTU asked of a connected scale (its payload,
 * 247 - 3 = 244, is ScaleProtocolCodec2.maxPayloadLength), the connected state, the times of the
 * last notification, and hex helpers of the frame parsers.
 */
object BleConstants {

    const val mtuUuid = 247

    /** Connect state of a connected device (BleClient.STATUS_CONNECTED). */
    const val CONNECTED = BleClient.STATUS_CONNECTED

    /** When the last frame of a delegate arrived (ms). */
    @Volatile
    var logReciperTime: Long = 0L

    @Volatile
    var lastNotifyTime: Long = 0L

    /** Hex digits (big-endian) to Int. */
    fun parseHex(hex: String): Int = hex.toInt(16)

    /** Hex digits (big-endian) to Long, for 4-byte unsigned values. */
    fun hexToLong(hex: String): Long = hex.toLong(16)

    /**
     * Characteristics a Lorre scale writes food history / food list to. Their UUIDs are not in the
     * tree, so both are null and LorreScaleDelegate.setWriteUuid keeps writing to F2.
     */
    object uuidHolder {
        val foodHistoryUuid: java.util.UUID? = null

        fun getFoodListUuid(): java.util.UUID? = null
    }
}
