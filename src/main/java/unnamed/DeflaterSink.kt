/*
 * Compresses bytes with a Deflater and writes the output into a buffered sink. write hands
 * segments of the source buffer straight to the deflater, and deflate drains the compressed output
 * into the sink's own segments. flush forces a sync flush before flushing the sink. close finishes
 * the stream, ends the deflater and closes the sink, then rethrows the first error, after marking
 * itself closed.
 */
package unnamed

import java.io.IOException
import java.util.zip.Deflater
import org.codehaus.mojo.animal_sniffer.IgnoreJRERequirement

/** A sink that uses [DEFLATE][Deflater] to compress bytes written to it.  */
class DeflaterSink internal constructor(
    private val sink: BufferedSink,
    private val deflater: Deflater) : Sink {
    private var closed = false

    /**
     * Wraps a plain Sink in a buffer so deflate can write into its segments directly.
     */
    constructor(sink: Sink, deflater: Deflater) : this(sink.buffer(), deflater)

    @Throws(IOException::class)
    override fun write(source: Buffer, byteCount: Long) {
        // Throws if byteCount is negative or larger than source.size.
        checkOffsetAndSize(source.size, 0, byteCount)

        var remaining = byteCount
        while (remaining > 0) {
            // Share bytes from the head segment of 'source' with the deflater.
            val head = source.head!!
            // Takes at most what the head segment holds; e.g. pos 100 and limit 8192 with 10000
            // remaining gives 8092 now and 1908 on the next pass.
            val toDeflate = minOf(remaining, (head.limit - head.pos).toLong()).toInt()
            // The deflater reads the segment's array in place, with no copy.
            deflater.setInput(head.data, head.pos, toDeflate)

            // Deflate those bytes into sink.
            deflate(false)

            // Mark those bytes as read.
            source.size -= toDeflate.toLong()
            // deflate(false) returns only after needsInput() is true, so the input has been
            // consumed before the segment is advanced or recycled.
            head.pos += toDeflate
            if (head.pos == head.limit) {
                source.head = head.pop()
                SegmentPool.recycle(head)
            }

            remaining -= toDeflate.toLong()
        }
    }

    @IgnoreJRERequirement
    fun deflate(syncFlush: Boolean) {
        val buffer = sink.buffer
        while (true) {
            // Compress with deflater.
            val s = buffer.writableSegment(1)
            val result: Int
            if (syncFlush) {
                // SYNC_FLUSH pushes out all pending output so a reader can decompress everything
                // written so far.
                result = deflater.deflate(s.data, s.limit, Segment.SIZE - s.limit, Deflater.SYNC_FLUSH)
            } else {
                result = deflater.deflate(s.data, s.limit, Segment.SIZE - s.limit)
            }

            // A zero result while the deflater still wants no input (e.g. after finish) loops
            // again, so the loop ends only once the input is used up.
            if (result > 0) {
                s.limit += result
                buffer.size += result.toLong()
                sink.emitCompleteSegments()
            } else if (deflater.needsInput()) {
                // A segment that received no bytes is unlinked and returned to the pool so the
                // buffer keeps no empty tail.
                if (s.pos == s.limit) {
                    buffer.head = s.pop()
                    SegmentPool.recycle(s)
                }
                return
            }
        }
    }

    /**
     * After finish(), the loop in deflate drains the remaining output and the stream trailer.
     */
    internal fun finishDeflate() {
        deflater.finish()
        deflate(false)
    }

    @Throws(IOException::class)
    override fun close() {
        // A second close does nothing.
        if (closed) return

        // Emit deflated data to the underlying sink. If this fails, we'll throw it again at the bottom!
        var thrown: Throwable? = null
        // Each step runs even if an earlier one failed; only the first throwable is kept.
        try {
            finishDeflate()
        } catch (e: Throwable) {
            thrown = e
        }

        try {
            deflater.end()
        } catch (e: Throwable) {
            if (thrown == null) thrown = e
        }

        try {
            sink.close()
        } catch (e: Throwable) {
            if (thrown == null) thrown = e
        }

        // Set before rethrowing, so the sink counts as closed even when close throws.
        closed = true

        if (thrown != null) throw thrown
    }

    @Throws(IOException::class)
    override fun flush() {
        deflate(true)
        sink.flush()
    }

    override fun timeout(): Timeout {
        return sink.timeout()
    }

    override fun toString(): String {
        return "DeflaterSink($sink)"
    }
}
