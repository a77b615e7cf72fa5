package unnamed

import android.content.Context

/**
 * Loads MMKV's native library for MMKV.initialize (its LibLoader): the library shipped with the app.
 */
object MmkvLogger {
    fun loadLibrary(context: Context, libName: String?) {
        System.loadLibrary(libName ?: "mmkv")
    }
}
