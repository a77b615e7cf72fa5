/*
 * Holds log entries in an unbounded in-memory queue and drains it on a coroutine on
 * Dispatchers.IO, which appends each entry with a timestamp to a date-selected file in a directory
 * named after the entry's type. Producers call addLog from any thread. Entries wait until
 * startWriter's loop takes them, and stopWriter cancels the shared SupervisorJob that ends the
 * loop.
 */
package com.dornenex.toolsutils.log

import java.io.RandomAccessFile
import java.io.Serializable
import java.nio.ByteBuffer
import java.nio.channels.FileLock
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.FileCleaner
import unnamed.LogConfig
import kotlinx.coroutines.SupervisorJob

internal object MyQueueLinkedUtils {
    private val logQueue: LinkedBlockingQueue<LogVo> = LinkedBlockingQueue<LogVo>()
    private val scope = SupervisorJob()

    fun addLog(buffer: LogVo) {
        // The queue has no capacity bound, so offer does not block.
        logQueue.offer(buffer)
    }

    fun takeLog(): LogVo? {
        return logQueue.take()
    }

    fun isQueueEmpty(): Boolean {
        return logQueue.isEmpty()
    }

    fun startWriter() {
        // Launch the file writer loop
        CoroutineScope(scope).launch(Dispatchers.IO) {
            while (true) {
                val logVo = takeLog() // Blocks if the queue is empty
                // Cancellation does not interrupt the blocking take, so the loop ends only after
                // the next entry arrives, and that entry is not written.
                if (scope.isCancelled) {
                    break
                }
                logVo?.let {
                    // 创建分类目录

                    val parent = LogConfig.rootPath() + "/Log/AppLog"
                    FileCleaner.createDir(parent)
                    FileCleaner.createDir("$parent/${it.type}")

                    val logFile = FileCleaner.getLogFile("$parent/${it.type}", Date())
                    // Any failure inside this block is swallowed, and that entry is lost.
                    try {
                        // Seeking to the current length makes each write an append.
                        RandomAccessFile(logFile, "rw").use { accessFile ->
                        accessFile.seek(logFile.length())

                        val channel = accessFile.channel
                        channel.force(true)
                        // The exclusive lock keeps appends from other processes writing the same
                        // file apart, and it is released before the channel closes.
                        val lock: FileLock = channel.lock()
                        val time = Date()
                        val formatLog = "${
                            SimpleDateFormat(LogConfig.dateFormat(), Locale.CHINA).format(
                                time)
                        } : ${LogUtils.joinMessages(it.messages)}\n"
                        channel.write(ByteBuffer.wrap(formatLog.toByteArray()))
                        lock.release()

                        channel.close()
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        }
    }

    fun stopWriter() {
        scope.cancel()
    }

    data class LogVo(
        val messages: Array<out Any>,
        val type: String
    ) : Serializable
}
