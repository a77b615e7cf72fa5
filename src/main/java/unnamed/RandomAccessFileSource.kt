/*
 * Extends RandomAccessSource over a RandomAccessFile. Every method is synchronized on the
 * instance, so each seek stays together with the read or write that follows it when other threads
 * use the same object.
 */
package unnamed

import java.io.IOException
import java.io.RandomAccessFile

class RandomAccessFileSource(readOnly: Boolean, private val randomAccessFile: RandomAccessFile) :
    RandomAccessSource(readOnly) {
    @Synchronized
    override fun close() {
        randomAccessFile.close()
    }

    @Synchronized
    override fun setSize(newSize: Long) {
        // Growing from 100 to 150 bytes writes 50 zero bytes at position 100. An equal or smaller
        // size goes to setLength instead.
        val curSize = size()
        val diff = newSize - curSize
        if (diff > 0) {
            val padding = ByteArray(diff.toInt())
            write(curSize, padding, 0, padding.size)
        } else {
            randomAccessFile.setLength(newSize)
        }
    }

    @Synchronized
    @Throws(IOException::class)
    override fun sync2() {
        randomAccessFile.fd.sync()
    }

    @Synchronized
    override fun sizeInternal(): Long {
        return randomAccessFile.length()
    }

    @Synchronized
    override fun read2(position: Long, buf: ByteArray, offset: Int, len: Int): Int {
        var r = 0
        randomAccessFile.seek(position)
        var n: Int
        // A single read may return fewer bytes than asked, so this loops until len bytes are read.
        // At end of file it returns the partial count, or -1 if nothing was read.
        while (r < len) {
            n = randomAccessFile.read(buf, offset + r, len - r)
            if (n == -1) {
                return if (r == 0) {
                    -1
                } else {
                    r
                }
            }
            r += n
        }
        return r
    }

    @Synchronized
    override fun write(position: Long, buf: ByteArray, offset: Int, len: Int) {
        randomAccessFile.seek(position)
        randomAccessFile.write(buf, offset, len)
    }
}
