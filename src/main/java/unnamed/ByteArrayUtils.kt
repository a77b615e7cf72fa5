package unnamed

import com.norveto.ppscale.util.ByteUtil

/** Byte-array helpers of the V4 history records (DataFrame). */
object ByteArrayUtils {
    /** Bytes [start]..[endInclusive] of [data]. */
    @JvmStatic
    fun sliceBytes(data: ByteArray, start: Int, endInclusive: Int): ByteArray = data.copyOfRange(start, endInclusive + 1)

    @JvmStatic
    fun toHexString(data: ByteArray?): String = ByteUtil.byteToString(data)
}
