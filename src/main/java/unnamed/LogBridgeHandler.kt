package unnamed

import java.util.logging.Handler
import java.util.logging.LogRecord

/**
 * 把 JUL 的 `LogRecord` 转发给 [LogSink]。
 */
object LogBridgeHandler : Handler() {
  override fun publish(record: LogRecord) {
    LogSink.log(record.loggerName, LogLevels.priorityOf(record), record.message, record.thrown)
  }

  /** no-op */
  override fun flush() {}

  /** no-op */
  override fun close() {}
}
