/*
 * Computes the CRC-32 of a string's UTF-8 bytes and returns it as eight uppercase hex digits, most
 * significant byte first.
 */
package com.norveto.ppscale.util

import java.util.zip.CRC32

object CRC32Util {
    fun crc32FromString(input: String): String {
        val bytes = input.toByteArray(Charsets.UTF_8)
        val crc = CRC32()
        crc.update(bytes)
        val checksum = crc.value
        // crc.value is a Long holding the unsigned 32-bit sum; shifting and masking splits it
        // big-endian, so 0x1A2B3C4D yields "1A2B3C4D".
        val finalByteArray = byteArrayOf(
            ((checksum shr 24) and 0xffL).toByte(),
            ((checksum shr 16) and 0xffL).toByte(),
            ((checksum shr 8) and 0xffL).toByte(),
            (checksum and 0xffL).toByte()
        )
        return finalByteArray.joinToString(separator = "") {
            String.format("%02X", it)
        }
    }
}
