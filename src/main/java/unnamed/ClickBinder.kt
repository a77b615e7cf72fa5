/*
 * Lets a host that can look views up by id wire many views to one listener. Ids are resolved
 * through findViewById and missing views are skipped. The overloads without a listener argument
 * pass the host itself.
 */
package unnamed

import android.view.View
import androidx.annotation.IdRes

/**
 * Registers one click listener (by default the host itself) on several views at once.
 */
interface ClickBinder : View.OnClickListener {

    fun <V : View?> findViewById(@IdRes id: Int): V

    fun setOnClickListener(@IdRes vararg ids: Int) {
        setOnClickListener(this, *ids)
    }

    fun setOnClickListener(listener: View.OnClickListener?, @IdRes vararg ids: Int) {
        for (id in ids) {
            findViewById<View?>(id)?.setOnClickListener(listener)
        }
    }

    fun setOnClickListener(vararg views: View?) {
        setOnClickListener(this, *views)
    }

    fun setOnClickListener(listener: View.OnClickListener?, vararg views: View?) {
        for (view in views) {
            view?.setOnClickListener(listener)
        }
    }

    /**
     * The empty default lets hosts that only pass other listeners skip overriding it.
     */
    override fun onClick(view: View) {
        // 默认不处理
    }
}
