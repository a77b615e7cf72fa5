/*
 * Adapts a blocking InputStream to the Source interface by reading straight into the sink buffer's
 * tail segment. Each read checks the timeout first, copies no more than the tail segment's free
 * space, and then updates the segment limit and buffer size itself.
 */
package unnamed

import java.io.IOException
import java.io.InputStream

internal open class InputStreamSource(
    private val input: InputStream,
    private val timeout: BaseSourceTimeout,
) : Source {

    override fun close() = input.close()

    override fun read(sink: Buffer, byteCount: Long): Long {
        return when {
            // A zero count returns before the timeout check, so no segment is taken.
            byteCount == 0L -> 0L
            byteCount < 0L -> throw IllegalArgumentException("byteCount < 0: $byteCount")
            else -> try {
                timeout.throwIfReached()
                val tail = sink.writableSegment(1)
                // a segment holds at most 8192 bytes
                val maxToCopy = minOf(byteCount, (8192 - tail.limit).toLong()).toInt()
                // The stream may return fewer bytes than maxToCopy, so one call fills at most the
                // current segment.
                val bytesRead = input.read(tail.data, tail.limit, maxToCopy)
                when {
                    bytesRead == -1 -> {
                        // give back the tail segment if nothing was written into it
                        if (tail.pos == tail.limit) {
                            sink.head = tail.pop()
                            SegmentPool.recycle(tail)
                        }
                        -1L
                    }
                    else -> {
                        tail.limit += bytesRead
                        sink.size = sink.size + bytesRead
                        bytesRead.toLong()
                    }
                }
            } catch (e: AssertionError) {
                when {
                    // Only AssertionErrors that match the getsockname case become IOExceptions;
                    // all others are rethrown unchanged.
                    e.isGetsocknameError -> throw IOException(e)
                    else -> throw e
                }
            }
        }
    }


    override fun timeout() = timeout

    override fun toString() = "source($input)"
}
