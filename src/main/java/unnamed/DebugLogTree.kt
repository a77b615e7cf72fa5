package unnamed

import android.util.Log

/** Writes log lines to logcat (planted in debug builds). */
class DebugLogTree : AppLogger.Tree() {
    override fun log(priority: Int, tag: String?, message: String) {
        Log.println(priority, tag ?: DEFAULT_TAG, message)
    }

    companion object {
        private const val DEFAULT_TAG = "App"
    }
}
