/*
 * Small I/O helpers: blackhole, buffering wrappers for a Sink or a Source, and useCloseable, which
 * runs a block and then closes a non-null receiver even if the block throws.
 */
package unnamed

import java.io.Closeable

/** Returns a sink that writes nowhere. */
@JvmName("blackhole")
fun blackhole(): Sink = NullSink()

fun Sink.toBufferedSink(): BufferedSink = RealBufferedSink(this)

fun Source.toBufferedSource(): BufferedSource = RealBufferedSource(this)

inline fun <T : Closeable?, R> T.useCloseable(block: (T) -> R): R {
    var thrown: Throwable? = null
    var result: R? = null
    try {
        result = block(this)
    } catch (e: Throwable) {
        thrown = e
    }
    if (this != null) {
        try {
            this.close()
        } catch (closeException: Throwable) {
            if (thrown == null) {
                thrown = closeException
            } else {
                // A block failure stays the one rethrown, and the close failure rides along as
                // suppressed.
                thrown.addSuppressed(closeException)
            }
        }
    }
    if (thrown != null) {
        throw thrown
    }
    return result as R
}
