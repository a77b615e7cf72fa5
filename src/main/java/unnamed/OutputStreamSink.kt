/*
 * Writes byteCount bytes from a Buffer's head segments into a java.io.OutputStream. Before each
 * segment copy it checks the timeout, and fully drained segments are recycled to SegmentPool.
 * flush, close and timeout pass straight through.
 */
package unnamed

import java.io.OutputStream

class OutputStreamSink(
  private val out: OutputStream,
  private val timeout: SourceTimeout
) : Sink {
  override fun write(source: Buffer, byteCount: Long) {
    checkOffsetAndSize(source.size, 0, byteCount)
    var remaining = byteCount
    while (remaining > 0) {
      timeout.throwIfReached()
      val head = source.head!!
      val toCopy = minOf(remaining, (head.limit - head.pos).toLong()).toInt()
      out.write(head.data, head.pos, toCopy)

      head.pos += toCopy
      remaining -= toCopy
      source.size -= toCopy

      // A partly consumed segment stays at the head with pos advanced, so the next write resumes
      // mid-segment.
      if (head.pos == head.limit) {
        source.head = head.pop()
        SegmentPool.recycle(head)
      }
    }
  }

  override fun flush() = out.flush()
  override fun close() = out.close()
  override fun timeout() = timeout

  override fun toString() = "sink($out)"
}
