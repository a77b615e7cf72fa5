/*
 * Default methods give any implementing screen a way to show or hide the soft keyboard for a view.
 * Both return without effect when the view or the input method service is null.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Shows and hides the soft keyboard for a view.
 */
interface KeyboardHost {

    fun showKeyboard(view: View?) {
        if (view == null) return
        val manager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager? ?: return
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideKeyboard(view: View?) {
        if (view == null) return
        val manager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager? ?: return
        // Flags 0 hides the keyboard however it was shown.
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }

}
