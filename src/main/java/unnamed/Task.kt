package unnamed

import okhttp3.internal.concurrent.TaskQueue

/**
 * 可被 [TaskQueue] 调度的任务基类。
 *
 * 一个任务同一时间只能属于一个队列，由 [attachToQueue] 负责检查。
 */
abstract class Task(
    // 任务名，也作为 toString() 的结果
    val name: String,

    // 默认为 true
    val cancelable: Boolean = true
) {
  // 这个任务所属的队列
  var queue: TaskQueue? = null

  // 下一次执行的时间，初始为 -1
  var nextExecuteNanoTime: Long = -1L

  /**
   * 把任务绑定到 [queue]。已绑定到同一个队列时什么也不做，已绑定到别的队列时抛出异常。
   */
  fun attachToQueue(queue: TaskQueue) {
    // 已经是这个队列，静默返回，保证重复挂载不出错
    if (this.queue === queue) return
    // 已经在别的队列里，抛出异常
    if (this.queue != null) {
      throw IllegalStateException("task is in multiple queues")
    }
    // 第一次 attach：记录队列引用
    this.queue = queue
  }

  /**
   * 执行一次任务。
   */
  abstract fun runOnce(): Long

  override fun toString(): String = name
}
