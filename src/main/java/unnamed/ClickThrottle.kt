package unnamed

import android.os.SystemClock

/** Lets a click through only when the previous allowed click is at least the given time ago. */
object ClickThrottle {
    private var lastClickTime = 0L

    fun isAllowed(intervalMillis: Long = 1000): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime < intervalMillis) return false
        lastClickTime = now
        return true
    }
}
