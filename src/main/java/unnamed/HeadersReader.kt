/*
 * Parses an HTTP-style header block from a buffered source, one header per line, until the first
 * empty line, and returns it as OkHttp Headers.
 */
package unnamed

import java.io.IOException
import okhttp3.Headers
import okio.BufferedSource

class HeadersReader(val source: BufferedSource) {
    /**
     * Starts at 262144 (256 × 1024) and shrinks by each line's length; if no newline turns up
     * within the remaining limit, readUtf8LineStrict throws EOFException.
     */
    var remaining = BUFFER_SIZE.toLong()

    @Throws(IOException::class)
    fun readHeaders(): Headers {
        val headersBuilder = Headers.Builder()
        while (true) {
            val line = readLine()
            if (line.isEmpty()) break

            // Headers.Builder.add splits the line at its first colon and rejects a line without
            // one.
            headersBuilder.add(line)
        }
        return headersBuilder.build()
    }

    // Reads one line; all lines share a single byte budget.
    @Throws(IOException::class)
    fun readLine(): String {
        val line = source.readUtf8LineStrict(remaining)
        remaining -= line.length
        return line
    }

    companion object {
        const val BUFFER_SIZE = 256 * 1024
    }
}
