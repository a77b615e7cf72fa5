/*
 * Decompresses a deflate stream from an upstream buffered source through a java.util.zip.Inflater.
 * read repeats readInflated until output appears, the stream ends or the source runs dry. Each
 * readInflated feeds the source buffer's head segment to the inflater (refillInput) and inflates
 * into the sink's tail segment. It then skips only the input bytes the inflater consumed
 * (releaseInput). pendingBytes links those two steps.
 */
package unnamed

import java.io.EOFException
import java.io.IOException
import java.util.zip.DataFormatException
import java.util.zip.Inflater

class InflaterSource : Source {
    private val source: BufferedSource
    private val inflater: Inflater
    private var pendingBytes: Int = 0
    private var closed: Boolean = false

    constructor(source: BufferedSource, inflater: Inflater) {
        this.source = source
        this.inflater = inflater
    }

    constructor(source: Source, inflater: Inflater) : this(SourceUtil.buffer(source), inflater)

    @Throws(IOException::class)
    fun readInflated(sink: Buffer, byteCount: Long): Long {
        if (byteCount < 0L) {
            throw IllegalArgumentException("byteCount < 0: " + byteCount)
        }
        if (closed) {
            throw java.lang.IllegalStateException("closed")
        }
        if (byteCount == 0L) {
            return 0L
        }
        try {
            val tail: Segment = sink.writableSegment(1)
            // Output is capped at the room left in the tail segment: with limit 8000 and byteCount
            // 1000, at most 192 bytes are written.
            val minOf = minOf(byteCount, (8192 - tail.limit).toLong()).toInt()
            refillInput()
            val inflate = this.inflater.inflate(tail.data, tail.limit, minOf)
            releaseInput()
            if (inflate > 0) {
                tail.limit += inflate
                sink.size += inflate.toLong()
                return inflate.toLong()
            } else if (tail.pos != tail.limit) {
                return 0L
            } else {
                // An empty tail segment that received nothing is popped and returned to the pool,
                // so the sink keeps no empty segment.
                sink.head = tail.pop()
                SegmentPool.recycle(tail)
                return 0L
            }
        } catch (e2: DataFormatException) {
            throw IOException(e2)
        }
    }

    @Throws(IOException::class)
    fun refillInput(): Boolean {
        // While the inflater still holds unconsumed input, nothing new is fed, so no source bytes
        // are handed over twice.
        if (!this.inflater.needsInput()) {
            return false
        }
        if (this.source.exhausted()) {
            return true
        }
        val tail: Segment = this.source.buffer.head!!
        this.pendingBytes = tail.limit - tail.pos
        this.inflater.setInput(tail.data, tail.pos, this.pendingBytes)
        return false
    }

    fun releaseInput() {
        val i: Int = this.pendingBytes
        if (i == 0) {
            return
        }
        // Consumed bytes are pending minus what the inflater still holds. With 100 pending and 40
        // remaining, 60 are skipped and 40 stay pending.
        val remaining: Int = i - this.inflater.getRemaining()
        this.pendingBytes -= remaining
        this.source.skip(remaining.toLong())
    }

    override fun timeout(): Timeout {
        return this.source.timeout()
    }

    @Throws(IOException::class)
    override fun close() {
        if (this.closed) {
            return
        }
        // A second close returns early, so the inflater is ended only once, before the upstream
        // source is closed.
        this.inflater.end()
        this.closed = true
        this.source.close()
    }

    @Throws(IOException::class)
    override fun read(sink: Buffer, byteCount: Long): Long {
        do {
            val readInflated: Long = readInflated(sink, byteCount)
            if (readInflated > 0) {
                return readInflated
            }
            // A finished stream, or one that needs a preset dictionary, reports end of data as -1.
            if (this.inflater.finished() || this.inflater.needsDictionary()) {
                return -1L
            }
        } while (!this.source.exhausted())
        throw EOFException("source exhausted prematurely")
    }
}
