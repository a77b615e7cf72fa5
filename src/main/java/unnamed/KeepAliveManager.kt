package unnamed

import android.os.Handler
import android.os.Looper

/**
 * Runs the keep-alive task of a connected Wi-Fi scale (ScaleController) on the main looper, once
 * now and then every KEEP_ALIVE_INTERVAL_MS until cancelled or stopped.
 */
class KeepAliveManager private constructor() {

    /** One keep-alive round (ScaleController sends one keep-alive per run). */
    fun interface KeepAliveRunnable : Runnable

    private val handler = Handler(Looper.getMainLooper())
    private var task: KeepAliveRunnable? = null

    private val loop = object : Runnable {
        override fun run() {
            val current = task ?: return
            current.run()
            handler.postDelayed(this, KEEP_ALIVE_INTERVAL_MS)
        }
    }

    fun schedule(task: KeepAliveRunnable) {
        this.task = task
        handler.removeCallbacks(loop)
        handler.post(loop)
    }

    fun cancel() {
        handler.removeCallbacks(loop)
    }

    fun stop() {
        cancel()
        task = null
    }

    companion object {
        const val KEEP_ALIVE_INTERVAL_MS = 5_000L
        private val lazyInstance by lazy { KeepAliveManager() }

        @JvmStatic
        fun getInstance(): KeepAliveManager = lazyInstance
    }
}
