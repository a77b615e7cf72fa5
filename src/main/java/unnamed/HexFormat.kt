package unnamed

import com.norveto.ppscale.util.ByteUtil

object HexFormat {
    /**
     * 将整数转换为指定位数的16进制字符串（小端模式）
     * @param value 要转换的整数
     * @param length 目标长度（字符数）
     * @return 16进制格式的字符串，已补零且为小端模式
     */
    fun toPaddedHex(value: Int, length: Int): String {
        var hex = ByteUtil.decimal2Hex(value)
        hex = ByteUtil.autoLeftPadZero(hex, length)
        // Padding comes before reversal, so the full length is reordered.
        hex = ByteUtil.hexToLittleEndianMode(hex)
        return hex
    }
}
