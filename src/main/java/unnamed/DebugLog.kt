package unnamed

import android.util.Log

/** Debug-level log lines under one tag. */
object DebugLog {
    private const val TAG = "DebugLog"

    fun d(message: String?) {
        Log.d(TAG, message ?: "null")
    }

    fun print(message: String?) = d(message)
}
