package com.norveto.ppscale.util

import java.util.Locale

/**
 * Hex-string and byte helpers of the scale protocols. Hex strings are upper case, two characters a
 * byte.
 */
object ByteUtil {

    /** Bytes as a hex string; null gives "". */
    @JvmStatic
    fun byteToString(data: ByteArray?): String {
        if (data == null) return ""
        val sb = StringBuilder(data.size * 2)
        for (b in data) sb.append(String.format(Locale.US, "%02X", b.toInt() and 0xFF))
        return sb.toString()
    }

    @JvmStatic
    fun binaryToHexString(data: ByteArray?): String = byteToString(data)

    /** Hex string to bytes; an odd trailing character is dropped. */
    @JvmStatic
    fun stringToBytes(hex: String?): ByteArray {
        if (hex.isNullOrEmpty()) return ByteArray(0)
        val clean = hex.replace(" ", "")
        val out = ByteArray(clean.length / 2)
        for (i in out.indices) {
            out[i] = clean.substring(i * 2, i * 2 + 2).toInt(16).toByte()
        }
        return out
    }

    @JvmStatic
    fun hexToByte(hex: String?): ByteArray = stringToBytes(hex)

    @JvmStatic
    fun hexToTen(hex: String?): Int = if (hex.isNullOrEmpty()) 0 else hex.toLong(16).toInt()

    @JvmStatic
    fun hexToTenL(hex: String?): Long = if (hex.isNullOrEmpty()) 0L else hex.toLong(16)

    /** Number as hex with at least two digits. */
    @JvmStatic
    fun decimal2Hex(value: Long): String {
        val s = java.lang.Long.toHexString(value).uppercase(Locale.US)
        return if (s.length % 2 == 1) "0$s" else s
    }

    @JvmStatic
    fun decimal2Hex(value: Int): String = decimal2Hex(value.toLong() and 0xFFFFFFFFL)

    /** Number as hex, left padded with zeros to len characters. */
    @JvmStatic
    fun longToHexAndSpecLen(value: Long, len: Int): String = autoLeftPadZero(decimal2Hex(value), len)

    @JvmStatic
    fun longToHexAndSpecLen(value: Int, len: Int): String = longToHexAndSpecLen(value.toLong(), len)

    @JvmStatic
    fun autoLeftPadZero(str: String?, len: Int): String {
        val s = str ?: ""
        return if (s.length >= len) s else "0".repeat(len - s.length) + s
    }

    @JvmStatic
    fun autoPadZero(str: String?, len: Int): String {
        val s = str ?: ""
        return if (s.length >= len) s else s + "0".repeat(len - s.length)
    }

    /** Reverses the byte order of a hex string (big endian ↔ little endian). */
    @JvmStatic
    fun hexToLittleEndianMode(hex: String?): String {
        if (hex.isNullOrEmpty()) return ""
        val sb = StringBuilder()
        var i = hex.length
        while (i >= 2) {
            sb.append(hex, i - 2, i)
            i -= 2
        }
        return sb.toString()
    }

    /** Hex-encoded ASCII/UTF-8 to text, without the zero bytes that pad it. */
    @JvmStatic
    fun hexStringToString(hex: String?): String = String(stringToBytes(hex), Charsets.UTF_8).trimEnd('\u0000')

    /** Text as hex-encoded UTF-8. */
    @JvmStatic
    fun stringToHexString(str: String?): String = byteToString((str ?: "").toByteArray(Charsets.UTF_8))

    /** XOR of all bytes. */
    @JvmStatic
    fun getXorValue(data: ByteArray): Byte {
        var x = 0
        for (b in data) x = x xor (b.toInt() and 0xFF)
        return x.toByte()
    }

    /** The frame with its last byte replaced by the XOR of all bytes before it. */
    @JvmStatic
    fun getXor(data: ByteArray): ByteArray {
        if (data.isEmpty()) return data
        val out = data.copyOf()
        out[out.size - 1] = getXorValue(data.copyOf(data.size - 1))
        return out
    }

    /** True when xorHex is the XOR of the bytes of hex. */
    @JvmStatic
    fun isXorValue(hex: String, xorHex: String): Boolean =
        String.format(Locale.US, "%02X", getXorValue(stringToBytes(hex)).toInt() and 0xFF)
            .equals(xorHex, ignoreCase = true)

    /** Splits a hex string into packets of at most mtu bytes. */
    @JvmStatic
    fun subAccordToMTU(hex: String?, mtu: Int): List<String> {
        val list = ArrayList<String>()
        if (hex.isNullOrEmpty()) return list
        val step = (if (mtu > 0) mtu else 20) * 2
        var i = 0
        while (i < hex.length) {
            list.add(hex.substring(i, minOf(i + step, hex.length)))
            i += step
        }
        return list
    }
}
