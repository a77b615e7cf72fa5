/*
 * Wraps a Sink in an okio DeflaterSink, using a fresh default Deflater unless one is given.
 */
package unnamed

import java.util.zip.Deflater
import okio.DeflaterSink
import okio.Sink

inline fun Sink.deflaterSink(deflater: Deflater = Deflater()): DeflaterSink =
    DeflaterSink(this, deflater)
