/*
 * Wraps another okio Source and passes read, timeout and close straight through to it, so a
 * subclass can override only the calls it needs to change.
 */
package unnamed

import java.io.IOException
import okio.Buffer
import okio.Source
import okio.Timeout as SourceTimeout

/** A source which forwards calls to another source.  */
abstract class ForwardingStreamSource(
    @get:JvmName("delegate")
    val delegate: Source
) : Source {
    /**
     * Keeps the old accessor in the compiled class under a hidden JVM name, while Kotlin code that
     * uses it fails to compile and is pointed to delegate.
     */
    @get:JvmName("-deprecated_delegate")
    @get:Deprecated(
            level = DeprecationLevel.ERROR,
            message = "moved to val",
            replaceWith = ReplaceWith(expression = "delegate")
    )
    val deprecatedDelegate: Source
        get() = delegate

    @Throws(IOException::class)
    override fun read(sink: Buffer, byteCount: Long): Long = delegate.read(sink, byteCount)

    override fun timeout(): SourceTimeout = delegate.timeout()

    @Throws(IOException::class)
    override fun close() = delegate.close()

    /**
     * Prints the runtime class name; for example, a subclass Foo wrapping source s prints Foo(s).
     */
    override fun toString() = "${this::class.java.simpleName}($delegate)"
}
