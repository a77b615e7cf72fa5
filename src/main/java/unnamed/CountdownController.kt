/*
 * Runs one shared countdown at a time. The setters store the timeout, tick interval and two
 * callbacks in fields of the object. start5 builds a Countdown from whatever values are current at
 * that moment, so configuration must come before start5. Each tick reports whole remaining seconds
 * to the tick listener. On finish, the finish listener runs and the timer slot is cleared.
 */
package unnamed

import android.os.CountDownTimer
import java.util.concurrent.TimeUnit

/**
 * 倒计时控制器
 **/
object CountdownController {
    private var timer: CountDownTimer? = null
    /**
     * 2000 ms applies until setTimeoutSeconds is called, and a change only affects the next
     * start5.
     */
    private var timeoutMillis: Long = TimeUnit.SECONDS.toMillis(2)
    private var tickIntervalMillis: Long = 1000 // 默认每秒更新

    fun setTimeoutSeconds(timeoutSeconds: Long) {
        timeoutMillis = TimeUnit.SECONDS.toMillis(timeoutSeconds) // 将秒转换为毫秒
    }

    fun setTickIntervalMillis(intervalMillis: Long) {
        tickIntervalMillis = intervalMillis
    }

    fun setOnFinishListener(listener: () -> Unit) {
        finishListener = listener
    }

    fun setOnTickListener(listener: (Long) -> Unit) {
        tickListener = listener
    }

    fun start5() {
        // Cancelling first means a repeat call restarts the full timeout instead of running two
        // timers.
        cancel()// 如果已有定时器则先取消
        if (timer == null) {
            timer = Countdown(timeoutMillis, tickIntervalMillis).apply {
                start()
            }

        } else {
            println("Countdown is already running.")
        }
    }

    fun cancel() {
        timer?.cancel()
        timer = null
    }

    internal class Countdown(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so 1999 ms left is reported as 1.
            val remainingSeconds = millisUntilFinished / 1000
            tickListener?.invoke(remainingSeconds)
        }

        override fun onFinish() {
            finishListener?.invoke()
            // Clearing the slot after the callback lets a later start5 begin a fresh countdown.
            timer = null
        }
    }

    // 定义接口用于在每次定时器滴答时回调
    private var tickListener: ((Long) -> Unit)? = null

    // 定义接口用于在定时器结束时回调
    private var finishListener: (() -> Unit)? = null
}
