package unnamed

import android.content.Context
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

/**
 * Toasts from a screen; all overloads go to ToastUtils.
 */
interface ToastHost {

    fun toast(text: CharSequence?) {
        ToastUtils.show(text)
    }

    fun toast(@StringRes id: Int) {
        // The host is an Activity (a Context) or a Fragment.
        val context = when (this) {
            is Context -> this
            is Fragment -> this.context
            else -> null
        } ?: return
        ToastUtils.show(context.getString(id))
    }

    fun toast(`object`: Any?) {
        ToastUtils.show(`object`?.toString())
    }
}
