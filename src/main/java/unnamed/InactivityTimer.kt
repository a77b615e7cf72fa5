package unnamed

import android.app.Activity
import android.os.Handler
import android.os.Looper

/**
 * Closes a scanner screen that has been left unused: every onActivity() restarts a five-minute
 * countdown, and when it runs out the screen finishes. cancel() stops it.
 */
class InactivityTimer(private val activity: Activity) {

    private val handler = Handler(Looper.getMainLooper())
    private val finishTask = Runnable { activity.finish() }

    init {
        onActivity()
    }

    fun onActivity() {
        handler.removeCallbacks(finishTask)
        handler.postDelayed(finishTask, INACTIVITY_DELAY_MS)
    }

    fun cancel() {
        handler.removeCallbacks(finishTask)
    }

    companion object {
        private const val INACTIVITY_DELAY_MS = 5 * 60 * 1000L
    }
}
