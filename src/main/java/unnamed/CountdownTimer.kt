package unnamed

import android.os.CountDownTimer

/**
 * A restartable countdown: [onTick] gets the milliseconds left at every [interval], [onFinish]
 * runs once when [millisInFuture] has passed without a cancel.
 */
class CountdownTimer(
    private val millisInFuture: Long,
    private val interval: Long,
    private val onTick: (Long) -> Unit,
    private val onFinish: () -> Unit
) {
    private var timer: CountDownTimer? = null

    /** Starts from the full time again; a running countdown is cancelled first. */
    fun start() {
        cancel()
        timer = object : CountDownTimer(millisInFuture, interval) {
            override fun onTick(millisUntilFinished: Long) = this@CountdownTimer.onTick(millisUntilFinished)
            override fun onFinish() = this@CountdownTimer.onFinish()
        }.start()
    }

    fun cancel() {
        timer?.cancel()
        timer = null
    }
}
