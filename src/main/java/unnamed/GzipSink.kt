/*
 * Compresses everything written to it into the gzip format on the wrapped sink. The header goes
 * into the buffer at construction. Each write adds its uncompressed bytes to a CRC32 before
 * passing them to a raw deflate sink. close finishes the deflate stream, appends the CRC and input
 * size, ends the deflater and closes the wrapped sink; until close, the trailer is missing.
 */
package unnamed

import java.util.zip.CRC32
import java.util.zip.Deflater

class GzipSink(
    sink: Sink,
) : Sink {
    private val bufferedSink = RealBufferedSink(sink)

    @get:JvmName("deflater")
    val deflater = Deflater(-1, true)
    private val deflaterSink = DeflaterSink(bufferedSink, deflater)
    private val crc = CRC32()
    private var closed = false

    @get:JvmName("-deprecated_deflater")
    @Deprecated(
        message = "moved to val",
        replaceWith = ReplaceWith(expression = "deflater"),
        level = DeprecationLevel.ERROR,
    )
    val deflaterDeprecated: Deflater
        get() = deflater

    /**
     * Ten header bytes (2+1+1+4+1+1) are placed in the buffer ahead of any compressed output.
     */
    init {
        val buffer = bufferedSink.buffer
        buffer.writeShort(0x1f8b)
        buffer.writeByte(0x08)
        buffer.writeByte(0x00)
        buffer.writeInt(0x00)
        buffer.writeByte(0x00)
        buffer.writeByte(0x00)
    }

    override fun write(
        source: Buffer,
        byteCount: Long,
    ) {
        require(byteCount >= 0) { "byteCount < 0: $byteCount" }
        if (byteCount == 0L) return
        // The CRC covers the uncompressed bytes, so it is read from source before
        // deflaterSink.write receives them.
        updateCrc(source, byteCount)
        deflaterSink.write(source, byteCount)
    }

    private fun updateCrc(
        buffer: Buffer,
        byteCount: Long,
    ) {
        // Walks segments from head without consuming them; 100 bytes with 60 in the head segment
        // update 60, then 40 from the next.
        var segment = buffer.head!!
        var remaining = byteCount
        while (remaining > 0) {
            val bytesToUpdate = minOf(remaining, (segment.limit - segment.pos).toLong()).toInt()
            crc.update(segment.data, segment.pos, bytesToUpdate)
            remaining -= bytesToUpdate
            segment = segment.next!!
        }
    }

    override fun close() {
        if (closed) return
        // Every step is attempted even after an earlier one fails; only the first failure is
        // thrown, and closed is set first, so a second close returns at once.
        val thrown: Throwable? =
            try {
                deflaterSink.finishDeflate()
                writeFooter()
                null
            } catch (e: Throwable) {
                e
            }
        val thrown2 =
            try {
                deflater.end()
                thrown
            } catch (e: Throwable) {
                thrown ?: e
            }
        val thrown3 =
            try {
                bufferedSink.close()
                thrown2
            } catch (e: Throwable) {
                thrown2 ?: e
            }
        closed = true
        if (thrown3 != null) {
            throw thrown3
        }
    }

    private fun writeFooter() {
        // toInt keeps the low 32 bits, so an input of 2^32 + 5 bytes is recorded as 5.
        bufferedSink.writeIntLe(crc.value.toInt())
        bufferedSink.writeIntLe(deflater.bytesRead.toInt())
    }

    override fun flush() = deflaterSink.flush()

    override fun timeout(): SourceTimeout = bufferedSink.timeout()
}
