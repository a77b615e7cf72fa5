package unnamed

import java.util.zip.Deflater

/**
 * Uses a new Deflater with default settings unless a caller supplies one.
 */
inline fun Sink.deflaterSink(deflater: Deflater = Deflater()): DeflaterSink =
    DeflaterSink(this, deflater)
