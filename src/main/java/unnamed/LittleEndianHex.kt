package unnamed

import com.norveto.ppscale.util.ByteUtil

/**
 * A number as a little-endian hex field of the kitchen-scale packets: hex, left-padded with zeros
 * to width hex digits, byte order reversed. The first argument names the conversion at the call
 * site and is not used.
 */
object LittleEndianHex {
    fun toPaddedHex(conversion: String, value: Int, width: Int): String =
        ByteUtil.hexToLittleEndianMode(ByteUtil.autoLeftPadZero(ByteUtil.decimal2Hex(value), width))
}
