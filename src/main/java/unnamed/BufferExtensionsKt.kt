/*
 * Buffered-sink operations for RealBufferedSink. Each write appends to the in-memory buffer and
 * then calls emitCompleteSegments, which hands the wrapped sink only the bytes that
 * completeSegmentByteCount reports, so a partly filled tail stays buffered. emit, flushBuffer and
 * closeBuffer push everything that is buffered; flushBuffer also flushes the wrapped sink and
 * closeBuffer closes it. Most operations throw IllegalStateException("closed") once closed is set,
 * but closeBuffer returns quietly on a second call.
 */
package unnamed

import java.io.EOFException
import okio.ByteString

fun RealBufferedSink.closeBuffer() {
    if (closed) {
        return
    }
    // The first failure is kept: sink.close() is still attempted after a failed write, and its own
    // failure is thrown only when the write succeeded.
    var thrown: Throwable? = null
    try {
        if (buffer.size > 0L) {
            sink.write(buffer, buffer.size)
        }
    } catch (th: Throwable) {
        thrown = th
    }
    try {
        sink.close()
    } catch (th2: Throwable) {
        if (thrown == null) {
            thrown = th2
        }
    }
    // closed is set before rethrowing, so even a failed close marks the sink closed and a later
    // call returns at once.
    closed = true
    if (thrown != null) {
        throw thrown
    }
}

fun RealBufferedSink.emit(): BufferedSink {
    if (closed) {
        throw IllegalStateException("closed".toString())
    }
    // Unlike emitCompleteSegments, this writes the whole buffer, including a partial tail.
    val byteCount = buffer.size
    if (byteCount > 0L) {
        sink.write(buffer, byteCount)
    }
    return this
}

fun RealBufferedSink.emitCompleteSegments(): BufferedSink {
    if (closed) {
        throw IllegalStateException("closed".toString())
    }
    val byteCount = buffer.completeSegmentByteCount()
    if (byteCount > 0L) {
        sink.write(buffer, byteCount)
    }
    return this
}

fun RealBufferedSink.flushBuffer() {
    if (closed) {
        throw IllegalStateException("closed".toString())
    }
    if (buffer.size > 0L) {
        sink.write(buffer, buffer.size)
    }
    // Buffered bytes are written before sink.flush(), so the flush reaches the wrapped sink only
    // after it has received them.
    sink.flush()
}

fun RealBufferedSink.timeout(): SourceTimeout {
    return sink.timeout()
}

fun RealBufferedSink.bufferToString(): String {
    // Describes the wrapper by the wrapped sink's own string, e.g. buffer(X) for a sink whose
    // toString is X.
    return "buffer($sink)"
}

fun RealBufferedSink.writeFrom(source: Source, byteCount: Long): BufferedSink {
    // Reads until exactly byteCount bytes have arrived, and a source may return fewer per read: a
    // request for 10000 answered as 8192 then 1808 takes two passes. A -1 before that throws
    // EOFException, and the bytes already read stay in the buffer.
    var remaining = byteCount
    while (remaining > 0) {
        val read = source.read(buffer, remaining)
        if (read == -1L) {
            throw EOFException()
        }
        val remaining2 = remaining - read
        emitCompleteSegments()
        remaining = remaining2
    }
    return this
}

fun RealBufferedSink.writeByteString(byteString: ByteString): BufferedSink {
    if (closed) {
        throw IllegalStateException("closed".toString())
    }
    buffer.write(byteString)
    return emitCompleteSegments()
}

fun RealBufferedSink.writeByteStringRange(
    byteString: ByteString, offset: Int, byteCount: Int
): BufferedSink {
    if (closed) {
        throw IllegalStateException("closed".toString())
    }
    buffer.write(byteString, offset, byteCount)
    return emitCompleteSegments()
}

fun RealBufferedSink.writeByteArray(source: ByteArray): BufferedSink {
    if (closed) {
        throw IllegalStateException("closed".toString())
    }
    buffer.write(source)
    return emitCompleteSegments()
}

fun RealBufferedSink.writeByteArrayRange(
    source: ByteArray, offset: Int, byteCount: Int
): BufferedSink {
    if (closed) {
        throw IllegalStateException("closed".toString())
    }
    buffer.write(source, offset, byteCount)
    return emitCompleteSegments()
}

/**
 * Moves byteCount bytes from source into this buffer; it returns nothing, unlike the other writes,
 * so it cannot be chained.
 */
fun RealBufferedSink.writeSource(source: Buffer, byteCount: Long) {
    if (closed) {
        throw IllegalStateException("closed".toString())
    }
    buffer.write(source, byteCount)
    emitCompleteSegments()
}

fun RealBufferedSink.writeAllFrom(source: Source): Long {
    // Drains the source in reads of at most 8192 bytes until it returns -1, then returns the
    // total. For example, 20000 bytes read as 8192, 8192 and 3616 return 20000, and an empty
    // source returns 0.
    var totalBytesRead = 0L
    while (true) {
        val read = source.read(buffer, 8192L)
        if (read == -1L) {
            return totalBytesRead
        }
        totalBytesRead += read
        emitCompleteSegments()
    }
}

/**
 * The typed writes from here on share one pattern: check closed, encode into the buffer, then emit
 * complete segments. Small values therefore collect until enough is buffered or until emit,
 * flushBuffer or closeBuffer runs.
 */
fun RealBufferedSink.writeByte(value: Int): BufferedSink {
    if (closed) {
        throw IllegalStateException("closed".toString())
    }
    buffer.writeByte(value)
    return emitCompleteSegments()
}

fun RealBufferedSink.writeDecimalLong(value: Long): BufferedSink {
    if (closed) {
        throw IllegalStateException("closed".toString())
    }
    buffer.writeDecimalLong(value)
    return emitCompleteSegments()
}

fun RealBufferedSink.writeHexadecimalLong(value: Long): BufferedSink {
    if (closed) {
        throw IllegalStateException("closed".toString())
    }
    buffer.writeHexadecimalLong(value)
    return emitCompleteSegments()
}

fun RealBufferedSink.writeInt(value: Int): BufferedSink {
    if (closed) {
        throw IllegalStateException("closed".toString())
    }
    buffer.writeInt(value)
    return emitCompleteSegments()
}

fun RealBufferedSink.writeIntLe(value: Int): BufferedSink {
    if (closed) {
        throw IllegalStateException("closed".toString())
    }
    buffer.writeIntLe(value)
    return emitCompleteSegments()
}

fun RealBufferedSink.writeLong(value: Long): BufferedSink {
    if (closed) {
        throw IllegalStateException("closed".toString())
    }
    buffer.writeLong(value)
    return emitCompleteSegments()
}

fun RealBufferedSink.writeLongLe(value: Long): BufferedSink {
    if (closed) {
        throw IllegalStateException("closed".toString())
    }
    buffer.writeLongLe(value)
    return emitCompleteSegments()
}

fun RealBufferedSink.writeShort(value: Int): BufferedSink {
    if (closed) {
        throw IllegalStateException("closed".toString())
    }
    buffer.writeShort(value)
    return emitCompleteSegments()
}

fun RealBufferedSink.writeShortLe(value: Int): BufferedSink {
    if (closed) {
        throw IllegalStateException("closed".toString())
    }
    buffer.writeShortLe(value)
    return emitCompleteSegments()
}

fun RealBufferedSink.writeUtf8(string: String): BufferedSink {
    if (closed) {
        throw IllegalStateException("closed".toString())
    }
    buffer.writeUtf8(string)
    return emitCompleteSegments()
}

fun RealBufferedSink.writeUtf8Range(
    string: String, beginIndex: Int, endIndex: Int
): BufferedSink {
    if (closed) {
        throw IllegalStateException("closed".toString())
    }
    buffer.writeUtf8(string, beginIndex, endIndex)
    return emitCompleteSegments()
}

fun RealBufferedSink.writeUtf8CodePoint(codePoint: Int): BufferedSink {
    if (closed) {
        throw IllegalStateException("closed".toString())
    }
    buffer.writeUtf8CodePoint(codePoint)
    return emitCompleteSegments()
}
