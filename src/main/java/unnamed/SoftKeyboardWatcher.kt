/*
 * Detects the keyboard from layout changes of the activity's content view. Each global layout
 * measures how far the visible window frame ends above the bottom of the root view, and a change
 * is reported when that distance crosses a quarter of the root height. Constructing the watcher
 * registers both callbacks, and the destroy callback of the same activity unregisters them.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver

/**
 * Tells a screen when the soft keyboard opens (with its height) or closes, by watching how much of
 * the window the keyboard covers. Stops by itself when the activity is destroyed.
 * `SoftKeyboardWatcher.attach(activity).addListener(listener)`.
 */
class SoftKeyboardWatcher private constructor(private val activity: Activity) :
    ViewTreeObserver.OnGlobalLayoutListener, Application.ActivityLifecycleCallbacks {

    interface SoftKeyboardListener {
        fun onSoftKeyboardOpened(keyboardHeight: Int)

        fun onSoftKeyboardClosed()
    }

    private val contentView: View = activity.findViewById(android.R.id.content)
    private var listener: SoftKeyboardListener? = null
    /**
     * The last reported state, so each opening and each closing is reported once, however many
     * layouts follow.
     */
    private var keyboardOpened = false
    private var keyboardHeight = 0

    init {
        contentView.viewTreeObserver.addOnGlobalLayoutListener(this)
        activity.application.registerActivityLifecycleCallbacks(this)
    }

    fun addListener(listener: SoftKeyboardListener): SoftKeyboardWatcher {
        // Replaces any earlier listener; only one is kept.
        this.listener = listener
        return this
    }

    override fun onGlobalLayout() {
        val visible = Rect()
        contentView.getWindowVisibleDisplayFrame(visible)
        val screenHeight = contentView.rootView.height
        // For example, a root height of 2000 px and a visible bottom of 1200 give covered 800.
        // That is above the 500 threshold, so the keyboard counts as open with height 800. Exactly
        // 500 matches neither branch, so the state stays as it was.
        val covered = screenHeight - visible.bottom
        if (!keyboardOpened && covered > screenHeight / 4) {
            keyboardOpened = true
            keyboardHeight = covered
            listener?.onSoftKeyboardOpened(keyboardHeight)
        } else if (keyboardOpened && covered < screenHeight / 4) {
            keyboardOpened = false
            listener?.onSoftKeyboardClosed()
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        // The lifecycle callbacks are application-wide, so the destruction of other activities is
        // ignored.
        if (activity !== this.activity) return
        contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        activity.application.unregisterActivityLifecycleCallbacks(this)
        listener = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        fun attach(activity: Activity): SoftKeyboardWatcher = SoftKeyboardWatcher(activity)
    }
}
