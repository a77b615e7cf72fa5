package unnamed

import java.io.Closeable
import java.util.zip.Inflater
import okio.Buffer
import okio.InflaterSource

internal class MessageDeflater(
  private val noContextTakeover: Boolean
) : Closeable {
  private val deflatedBytes = Buffer()
  /**
   * The true flag reads raw deflate data with no zlib header or checksum.
   */
  private val inflater = Inflater(true)
  private val inflaterSource = InflaterSource(deflatedBytes, inflater)

  fun deflate(buffer: Buffer) {
    // Each call must start empty. A leftover from the previous message would be read into this
    // one.
    require(deflatedBytes.size == 0L)
    if (noContextTakeover) {
      // Without context takeover, each message must start from a fresh dictionary.
      inflater.reset()
    }
    deflatedBytes.writeAll(buffer)
    deflatedBytes.writeInt(0x0000ffff)

    // The loop stops once the Inflater has consumed every byte written above.
    val totalBytesRead = inflater.bytesRead + deflatedBytes.size

    // Start decompression and drain the Inflater until it consumes the deflated bytes written above.
    // This includes the single empty deflate block appended above.
    do {
      inflaterSource.readOrInflate(buffer, Long.MAX_VALUE)
    } while (inflater.bytesRead < totalBytesRead)
  }

  override fun close() = inflaterSource.close()
}
