package unnamed

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * Keeps a full-screen (immersive) screen's content above the soft keyboard: a screen drawn under
 * the status bar is not resized by adjustResize, so the content height is set to the visible
 * part of the window whenever it changes. Creating it is enough; it stays attached to the
 * activity's content view.
 */
class ActivityHelper(activity: Activity) {

    private val child: View? = activity.findViewById<FrameLayout>(android.R.id.content)?.getChildAt(0)
    private var usableHeightPrevious = 0

    init {
        child?.viewTreeObserver?.addOnGlobalLayoutListener { resizeChild() }
    }

    private fun resizeChild() {
        val view = child ?: return
        val visible = Rect()
        view.getWindowVisibleDisplayFrame(visible)
        val usableHeight = visible.bottom
        if (usableHeight == usableHeightPrevious || usableHeight <= 0) return
        val fullHeight = view.rootView.height
        val keyboardHeight = fullHeight - usableHeight
        val params = view.layoutParams
        // More than a quarter of the screen hidden means the keyboard is up.
        params.height = if (keyboardHeight > fullHeight / 4) usableHeight else FrameLayout.LayoutParams.MATCH_PARENT
        view.requestLayout()
        usableHeightPrevious = usableHeight
    }
}
