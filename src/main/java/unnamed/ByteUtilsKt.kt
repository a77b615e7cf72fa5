/*
 * Low-level helpers for bytes, ints and longs: masking values into wider types without sign
 * extension, comparing array ranges, bounds checks, bit rotation, byte reversal and hex
 * formatting. Two sentinels, NOT_SET and EMPTY_CURSOR, are turned into real values by
 * sizeOrDefault and resolveCursor.
 */
package unnamed

import okio.ByteString

/**
 * Masking after widening drops the sign extension, e.g. (-1).andByteInt(0xff) = 255.
 */
fun Byte.andByteInt(i: Int): Int = (toInt() and i)

fun Byte.andByteLong(l: Long): Long = (toLong() and l)

fun Int.andIntLong(l: Long): Long = (toLong() and l)

/**
 * Shared sentinel; resolveCursor swaps it for a fresh Buffer.Cursor so this instance is never
 * returned to callers.
 */
val EMPTY_CURSOR: Buffer.Cursor = Buffer.Cursor()

/**
 * Marker meaning "no position given"; sizeOrDefault maps it to the ByteString's size.
 */
val NOT_SET: Int = -1234567890

fun rangeEquals(
  a: ByteArray,
  segmentPos: Int,
  b: ByteArray,
  bytesPos: Int,
  bytesLimit: Int
): Boolean {
  // bytesLimit is a count of bytes starting at each position; a count of 0 or less returns true,
  // and indexes past either array throw.
  for (i in 0 until bytesLimit) {
    if (a[i + segmentPos] != b[i + bytesPos]) return false
  }
  return true
}

/**
 * Throws [ArrayIndexOutOfBoundsException] if [size] doesn't contain [offset] through
 * [offset] + [byteCount].
 */
fun checkOffsetAndSize(
  size: Long,
  offset: Long,
  byteCount: Long
) {
  // Infix or binds tighter than <, so (offset or byteCount) is negative if either value is. Using
  // size - offset avoids overflowing offset + byteCount; e.g. size 12, offset 10, byteCount 5
  // throws because 2 < 5.
  if (offset or byteCount < 0 || offset > size || size - offset < byteCount) {
    throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
  }
}

/**
 * JVM shifts use only the low 5 bits of the count, so bitCount 0 returns the value unchanged;
 * 1.rotateRight(1) = Int.MIN_VALUE.
 */
fun Int.rotateRight(bitCount: Int): Int = (this ushr bitCount) or (this shl (32 - bitCount))

/**
 * Same idea for 64 bits, with shift counts taken mod 64.
 */
fun Long.rotateRightLong(bitCount: Int): Long = (this shl (64 - bitCount)) or (this ushr bitCount)

/** Reverses the order of the bytes. */
fun Int.reverseBytesInt(): Int =
  and(-0x1000000).ushr(24) or
      (and(0xff0000).ushr(8)) or
      (and(0xff00) shl 8) or
      (and(0x000000ff) shl 24)

/** Reverses the order of the bytes. */
fun Long.reverseBytesLong(): Long =
  and(-0x100000000000000L).ushr(56) or
      (and(0x00ff000000000000L).ushr(40)) or
      (and(0x0000ff0000000000L).ushr(24)) or
      (and(0x000000ff00000000L).ushr(8)) or
      (and(0x00000000ff000000L) shl 8) or
      (and(0x0000000000ff0000L) shl 24) or
      (and(0x000000000000ff00L) shl 40) or
      (and(0x00000000000000ffL) shl 56)

/** Reverses the order of the bytes. */
fun Short.reverseBytesShort(): Short =
  (toInt() and 0xff00).shr(8).or(((toInt() and 0x00ff) shl 8)).toShort()

fun minIntLong(
  a: Int,
  b: Long
): Long = minOf(a.toLong(), b)

fun minLongInt(
  a: Long,
  b: Int
): Long = minOf(a, b.toLong())

/**
 * Any position other than NOT_SET is returned unchanged.
 */
fun ByteString.sizeOrDefault(position: Int): Int {
  return if (position == NOT_SET) size else position
}

fun resolveCursor(unsafeCursor: Buffer.Cursor): Buffer.Cursor {
  return if (unsafeCursor === EMPTY_CURSOR) Buffer.Cursor() else unsafeCursor
}

fun Byte.xorByte(intOrByte: Byte) = (toInt() xor intOrByte.toInt()).toByte()

/**
 * The shift is arithmetic on the sign-extended Int and returns an Int, e.g.
 * (-128).shiftRightByte(4) = -8.
 */
fun Byte.shiftRightByte(count: Int) = (toInt() shr count)

fun Byte.shiftLeftByte(count: Int) = (toInt() shl count)

/**
 * High nibble first; masking with 0xf after the shift keeps negative bytes in range, so -1 picks
 * digit 15 twice.
 */
internal fun Byte.toHex() = String(charArrayOf(
    HexDigits.digits[toInt() shr 4 and 0xf],
    HexDigits.digits[toInt() and 0xf]))

internal fun Int.toHex(): String {
  // Zero is handled here because indexOfFirst would return -1 when every digit is '0'.
  if (this == 0) return "0"
  val result = charArrayOf(
      HexDigits.digits[(this shr 28) and 0xf],
      HexDigits.digits[(this shr 24) and 0xf],
      HexDigits.digits[(this shr 20) and 0xf],
      HexDigits.digits[(this shr 16) and 0xf],
      HexDigits.digits[(this shr 12) and 0xf],
      HexDigits.digits[(this shr 8) and 0xf],
      HexDigits.digits[(this shr 4) and 0xf],
      HexDigits.digits[this and 0xf]
  )
  // Leading zero digits are dropped, e.g. 26 keeps only the digits for 1 and 10; negative values
  // keep all 8.
  val firstNonZero = result.indexOfFirst { it != '0' }
  return result.concatToString(firstNonZero, result.size)
}

internal fun Long.toHex(): String {
  if (this == 0L) return "0"
  val result = charArrayOf(
      HexDigits.digits[((this shr 60) and 0xf).toInt()],
      HexDigits.digits[((this shr 56) and 0xf).toInt()],
      HexDigits.digits[((this shr 52) and 0xf).toInt()],
      HexDigits.digits[((this shr 48) and 0xf).toInt()],
      HexDigits.digits[((this shr 44) and 0xf).toInt()],
      HexDigits.digits[((this shr 40) and 0xf).toInt()],
      HexDigits.digits[((this shr 36) and 0xf).toInt()],
      HexDigits.digits[((this shr 32) and 0xf).toInt()],
      HexDigits.digits[((this shr 28) and 0xf).toInt()],
      HexDigits.digits[((this shr 24) and 0xf).toInt()],
      HexDigits.digits[((this shr 20) and 0xf).toInt()],
      HexDigits.digits[((this shr 16) and 0xf).toInt()],
      HexDigits.digits[((this shr 12) and 0xf).toInt()],
      HexDigits.digits[((this shr 8) and 0xf).toInt()],
      HexDigits.digits[((this shr 4) and 0xf).toInt()],
      HexDigits.digits[(this and 0xf).toInt()]
  )
  // Same trimming as the Int version, across up to 16 digits.
  val firstNonZero = result.indexOfFirst { it != '0' }
  return result.concatToString(firstNonZero, result.size)
}
