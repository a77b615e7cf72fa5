package unnamed

import java.io.Closeable
import java.util.zip.Deflater
import okio.ByteString

/**
 * Compresses messages into a single raw deflate stream. After each flush the trailing
 * 4 bytes of the empty deflate block are cut off when present; otherwise a zero byte is appended.
 */
class MessageDeflater2(
    private val noContextTakeover: Boolean
) :
    Closeable {
    private val deflatedBytes = Buffer()
    private val deflater: Deflater

    /** Deflates into [deflatedBytes]. */
    private val deflaterSink: DeflaterSink

    init {
        // nowrap = true gives a raw deflate stream with no zlib header or checksum.
        deflater = Deflater(Deflater.DEFAULT_COMPRESSION, true)
        deflaterSink = DeflaterSink(deflatedBytes, deflater)
    }

    fun deflate(buffer: Buffer) {
        // Output from the previous message must be fully drained, or it would be prepended to this
        // one.
        require(deflatedBytes.size == 0L)
        if (noContextTakeover) {
            // Clears the dictionary so each message can be inflated on its own.
            deflater.reset()
        }

        deflaterSink.write(buffer, buffer.size)
        deflaterSink.flush()

        if (deflatedBytes.endsWith(DeflateTrailer.bytes())) {
            // Drops the 4 trailer bytes, e.g. 20 deflated bytes become 16.
            val newSize = deflatedBytes.size - 4
            deflatedBytes.readAndWriteUnsafe().use { cursor ->
                cursor.resizeBuffer(newSize) // Lop off trailer.
            }
        } else {
            deflatedBytes.writeByte(0)
        }

        // Replaces the input with the compressed bytes and leaves deflatedBytes empty for the next
        // call's check.
        buffer.write(deflatedBytes, deflatedBytes.size)
    }

    private fun Buffer.endsWith(suffix: ByteString): Boolean =
        rangeEquals(size - suffix.size, suffix)

    override fun close() {
        deflaterSink.close()
    }
}
