/*
 * Wraps another okio Sink and passes write, flush, timeout and close straight to it, so subclasses
 * override only the calls they need to observe or change.
 */
package unnamed

import java.io.IOException
import okio.Buffer
import okio.Sink
import okio.Timeout as SourceTimeout

abstract class ForwardingSink(@get:JvmName("delegate") val delegate: Sink) : Sink {

    @Throws(IOException::class)
    override fun write(source: Buffer, byteCount: Long) = delegate.write(source, byteCount)

    /**
     * The ERROR level stops Kotlin callers of delegate() compiling, and the JVM name avoids
     * clashing with the property getter, which is also named delegate.
     */
    @Deprecated(
        message = "moved to val",
        replaceWith = ReplaceWith(expression = "delegate"),
        level = DeprecationLevel.ERROR
    )
    @JvmName("-deprecated_delegate")
    fun delegate(): Sink = delegate

    @Throws(IOException::class)
    override fun flush() = delegate.flush()

    override fun timeout(): SourceTimeout = delegate.timeout()

    @Throws(IOException::class)
    override fun close() = delegate.close()

    override fun toString() = "${javaClass.simpleName}($delegate)"
}
