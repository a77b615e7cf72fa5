package unnamed

import android.os.Handler
import android.os.Looper
import com.dornenex.mvpbase.ui.AppActivity

/**
 * The loading dialog of the screen in front while a request runs. dismiss() closes it; if it is
 * still open when the time is up, the timeout closes it and runs the caller's fallback.
 */
object LoadingHelper {

    private val handler = Handler(Looper.getMainLooper())
    private var shownOn: AppActivity? = null
    private var timeout: Runnable? = null

    fun showWithTimeout(timeoutMs: Long, onTimeout: () -> Unit) {
        dismiss()
        shownOn = (ActivityTracker.instance.currentActivity as? AppActivity)?.also { it.showDialog("") }
        timeout = Runnable {
            timeout = null
            hideDialog()
            onTimeout()
        }.also { handler.postDelayed(it, timeoutMs) }
    }

    fun dismiss() {
        timeout?.let { handler.removeCallbacks(it) }
        timeout = null
        hideDialog()
    }

    /** Runs action on the main thread after delayMs (the bind screens' wait for a second scale). */
    fun postDelayed(delayMs: Long, action: () -> Unit) {
        handler.postDelayed(action, delayMs)
    }

    private fun hideDialog() {
        shownOn?.hideDialog()
        shownOn = null
    }
}
