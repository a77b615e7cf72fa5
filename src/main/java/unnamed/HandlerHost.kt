package unnamed

import android.os.Handler
import android.os.Looper
import android.os.SystemClock

/**
 * Posts work to the main thread. Every runnable is tagged with the host, so removeCallbacks()
 * drops only what this host posted.
 */
interface HandlerHost {

    companion object {
        val HANDLER: Handler = Handler(Looper.getMainLooper())
    }

    fun post(runnable: Runnable): Boolean {
        return postDelayed(runnable, 0)
    }

    fun postDelayed(runnable: Runnable, delayMillis: Long): Boolean {
        val delay = if (delayMillis < 0) 0 else delayMillis
        return postAtTime(runnable, SystemClock.uptimeMillis() + delay)
    }

    fun postAtTime(runnable: Runnable, uptimeMillis: Long): Boolean {
        return HANDLER.postAtTime(runnable, this, uptimeMillis)
    }

    fun removeCallbacks(runnable: Runnable) {
        HANDLER.removeCallbacks(runnable)
    }

    fun removeCallbacks() {
        HANDLER.removeCallbacksAndMessages(this)
    }
}
