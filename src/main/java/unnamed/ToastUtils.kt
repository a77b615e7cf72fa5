/*
 * Holds the toast setup in mutable singleton fields. show picks the duration by comparing the text
 * length with defaults.longTextLength. post then builds and shows the toast on the main thread.
 * Before init is called, no toast is shown.
 */
package unnamed

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast

/**
 * Shows toasts from any thread. Set up once by AppApplication (init, setDebugMode, setDefaults).
 * Debug toasts (showDebug) appear only in debug mode.
 */
object ToastUtils {

    private var application: Application? = null
    private var config: ToastConfig = ToastConfig()
    private var defaults: ToastDefaults = ToastDefaults()
    private var debugMode: Boolean = false
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The toast last shown, kept so that the next one can cancel it when cancelPrevious is set.
     */
    private var current: Toast? = null

    fun init(application: Application, config: ToastConfig) {
        this.application = application
        this.config = config
    }

    fun setDebugMode(debug: Boolean) {
        debugMode = debug
    }

    fun setDefaults(defaults: ToastDefaults) {
        this.defaults = defaults
    }

    fun show(text: CharSequence?) {
        if (TextUtils.isEmpty(text)) return
        // With the default limit of 20, a 21-character text gets LENGTH_LONG and a 20-character
        // one gets LENGTH_SHORT.
        val duration = if (text!!.length > defaults.longTextLength) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
        post(text, duration)
    }

    fun showLong(text: CharSequence?) {
        if (TextUtils.isEmpty(text)) return
        post(text!!, Toast.LENGTH_LONG)
    }

    /** Shown only in debug mode. */
    fun showDebug(text: CharSequence?) {
        if (debugMode) show(text)
    }

    private fun post(text: CharSequence, duration: Int) {
        // With no application yet, the text is dropped silently.
        val context = application ?: return
        val action = Runnable {
            // config and defaults are read when the runnable runs, not when it is posted.
            if (defaults.cancelPrevious) current?.cancel()
            val toast = Toast.makeText(context, text, duration)
            toast.setGravity(config.gravity, config.xOffset, config.yOffset)
            current = toast
            toast.show()
        }
        // On the main thread the toast shows at once; from any other thread it is queued on the
        // main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) action.run() else handler.post(action)
    }
}
