@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import okio.ByteString.Companion.encodeUtf8

fun doNothingFirst() {
}

fun doNothingSecond() {
}

/**
 * Base64 编码表
 */
val standardAlphabet: kotlin.ByteArray = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".encodeUtf8().data


/**
 * URL 安全的 Base64 编码表
 */
val urlSafeAlphabet: kotlin.ByteArray = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_".encodeUtf8().data


/**
 * 将 Base64 字符串解码为字节数组，标准字符与 URL 安全字符均可识别，空白字符被忽略；
 * 含非法字符或长度不合法时返回 null。
 */
fun String.decode(): kotlin.ByteArray? {
    // Ignore trailing '=' padding and whitespace.
    var limit = length
    // Only trailing '=' and whitespace are stripped. A '=' anywhere else reaches the final branch
    // below and fails the decode.
    while (limit > 0) {
        val c = this[limit - 1]
        if (c != '=' && c != '\n' && c != '\r' && c != ' ' && c != '\t') {
            break
        } else {
            limit--
        }
    }

    // Upper bound on output size, where every 4 chars yield 3 bytes. The multiply is done in Long
    // so very long input cannot overflow Int. "TWE" (limit 3) gives 18 / 8 = 2 bytes. Interior
    // whitespace makes this too large, and the copy at the end trims it.
    val out = kotlin.ByteArray(((limit * 6L) / 8L).toInt())
    var outCount = 0
    var inCount = 0

    var word = 0
    for (pos in 0 until limit) {
        val c = this[pos]

        val bits: Int
        if (c in 'A'..'Z') {
            // char ASCII value
            //  A    65    0
            //  Z    90    25 (ASCII - 65)
            bits = c - 'A'
        } else if (c in 'a'..'z') {
            // char ASCII value
            //  a    97    26
            //  z    122   51 (ASCII - 71)
            bits = c - 'a' + 26
        } else if (c in '0'..'9') {
            // char ASCII value
            //  0    48    52
            //  9    57    61 (ASCII + 4)
            bits = c - '0' + 52
        } else if (c == '+' || c == '-') {
            // '-' and '_' are accepted alongside '+' and '/', so text in either alphabet decodes.
            bits = 62
        } else if (c == '/' || c == '_') {
            bits = 63
        } else if (c == '\n' || c == '\r' || c == ' ' || c == '\t') {
            // Whitespace adds no bits and does not count toward inCount.
            continue
        } else {
            return null
        }

        // Append this char to the word.
        word = word shl 6 or bits

        // word is never cleared; older bits shift past bit 23 and are never read, since only the
        // low 24 bits are turned into bytes.
        inCount++
        if (inCount % 4 == 0) {
            out[outCount++] = (word shr 16).toByte()
            out[outCount++] = (word shr 8).toByte()
            out[outCount++] = word.toByte()
        }
    }

    when (inCount % 4) {
        // One leftover char carries only 6 bits, too few for a byte, so the input is rejected.
        1 -> return null // We read 1 char of input.
        2 -> { // We read 2 chars of input, producing 1 byte of output.
            // Two chars carry 12 bits; shifting left 12 then right 16 keeps the top 8 of them.
            out[outCount++] = (word shl 12 shr 16).toByte()
        }
        3 -> { // We read 3 chars of input, producing 2 bytes of output.
            // Three chars carry 18 bits; shifting by 6 aligns them to 24 so the top two bytes come
            // out as in a full group.
            word = word shl 6
            out[outCount++] = (word shr 16).toByte()
            out[outCount++] = (word shr 8).toByte()
        }
    }

    // If we sized our out array perfectly, we're done.
    if (outCount == out.size) return out

    // Copy the decoded bytes to a new, right-sized array.
    return out.copyOf(outCount)
}

/**
 * 使用 [map] 编码表将字节数组编码为 Base64 字符串，末尾不足三字节时以 '=' 补齐。
 */
fun kotlin.ByteArray.encode(map: kotlin.ByteArray = standardAlphabet): String {
    // Length rounds up to whole 4-char groups, so 5 bytes give 8 chars.
    val out = kotlin.ByteArray((size + 2) / 3 * 4)
    val a = map
    var index = 0
    // end is the largest multiple of 3 not above size; the 1 or 2 bytes after it are padded with
    // '='.
    val end = size - size % 3

    var i = 0
    while (i < end) {
        val byte0 = this[i++]
        val byte1 = this[i++]
        val byte2 = this[i++]
        out[index++] = a[(byte0.toInt() and 0xff) shr 2].toByte()
        out[index++] = a[((byte0.toInt() and 0x03) shl 4) or ((byte1.toInt() and 0xff) shr 4)].toByte()
        out[index++] = a[((byte1.toInt() and 0x0f) shl 2) or ((byte2.toInt() and 0xff) shr 6)].toByte()
        out[index++] = a[byte2.toInt() and 0x3f].toByte()
    }

    when (size - end) {
        1 -> {
            val byte0 = this[i]
            out[index++] = a[(byte0.toInt() and 0xff) shr 2].toByte()
            out[index++] = a[(byte0.toInt() and 0x03) shl 4].toByte()
            out[index++] = '='.code.toByte()
            out[index] = '='.code.toByte()
        }
        2 -> {
            val byte0 = this[i++]
            val byte1 = this[i]
            out[index++] = a[(byte0.toInt() and 0xff) shr 2].toByte()
            out[index++] = a[((byte0.toInt() and 0x03) shl 4) or ((byte1.toInt() and 0xff) shr 4)].toByte()
            out[index++] = a[(byte1.toInt() and 0x0f) shl 2].toByte()
            out[index] = '='.code.toByte()
        }
    }

    return String(out, Charsets.UTF_8)
}
