/*
 * Reads bytes from upstream's buffer without consuming them, moving only its own position. The
 * recorded head segment and its pos let reads fail once upstream itself has consumed data.
 */
package unnamed

import java.io.IOException
import kotlin.math.min

internal class PeekSource(private val upstream: BufferedSource) : Source {
    private val buffer: Buffer = upstream.buffer
    private var segment: Segment? = buffer.head
    private var expectedSegmentPos = segment?.pos ?: -1
    /** Offset in the upstream buffer of the next byte to peek. */
    private var position: Long = 0
    private var closed: Boolean = false

    @Throws(IOException::class)
    override fun read(sink: Buffer, byteCount: Long): Long {
        require(byteCount >= 0) { "byteCount < 0: $byteCount" }
        check(!closed) { "closed" }
        // && binds tighter than ||, so this passes when no segment is recorded yet or the head and
        // its pos are unchanged.
        check(
            segment == null || segment === buffer.head &&
                    expectedSegmentPos == buffer.head!!.pos
        ) { "Peek source is invalid because upstream source was used" }
        if (byteCount == 0L) return 0L
        if (!upstream.request(position + 1)) return -1

        if (segment == null && buffer.head != null) {
            // Record the head segment once the buffer holds data.
            segment = buffer.head
            expectedSegmentPos = buffer.head!!.pos
        }
        // With buffer.size 10, position 4 and byteCount 100, 6 bytes are copied and position
        // becomes 10.
        val toCopy: Long = min(byteCount, buffer.size - position)
        buffer.copyTo(sink, position, toCopy)
        position += toCopy
        return toCopy
    }

    override fun close() {
        closed = true
    }

    override fun timeout(): Timeout {
        return upstream.timeout()
    }
}
