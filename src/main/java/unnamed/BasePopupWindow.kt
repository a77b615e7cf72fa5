/*
 * A PopupWindow whose nested self-typed Builder collects a content layout, offsets and a dim
 * amount, then builds and caches one popup. showAsDropDown creates it on first use, right-aligns
 * it under the anchor and dims the host activity's window. dismiss restores that window.
 * Builder.create must follow setContentView.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.annotation.LayoutRes

/**
 * PopupWindow base: put together with [Builder]; while shown it can dim the window behind it.
 */
open class BasePopupWindow(context: Context) : PopupWindow(context) {

    /**
     * Window dim restored on dismiss.
     */
    private var dimActivity: Activity? = null

    /**
     * Sets the window alpha to 1 - amount, so an amount of 0.4 leaves alpha 0.6. It remembers the
     * activity so dismiss can undo it. A null activity or window changes nothing.
     */
    fun dimBackground(activity: Activity?, amount: Float) {
        val window = activity?.window ?: return
        val params = window.attributes
        params.alpha = 1f - amount
        window.attributes = params
        dimActivity = activity
    }

    override fun dismiss() {
        super.dismiss()
        // Puts the alpha back to 1 after the popup closes. Clearing dimActivity keeps a second
        // dismiss from touching the window again.
        dimActivity?.window?.let {
            val params = it.attributes
            params.alpha = 1f
            it.attributes = params
        }
        dimActivity = null
    }

    /**
     * B is the concrete builder type, so the setters of a subclass chain without casts.
     */
    @Suppress("UNCHECKED_CAST")
    open class Builder<B : Builder<B>>(val context: Context) {

        private var popup: BasePopupWindow? = null
        private var contentView: View? = null
        private var xOffset = 0
        private var yOffset = 0
        private var dimAmount = 0f

        fun setContentView(@LayoutRes id: Int): B {
            contentView = LayoutInflater.from(context).inflate(id, FrameLayout(context), false)
            return this as B
        }

        fun <V : View> findViewById(id: Int): V? = contentView?.findViewById(id)

        fun setXOffset(offset: Int): B {
            xOffset = offset
            return this as B
        }

        fun setYOffset(offset: Int): B {
            yOffset = offset
            return this as B
        }

        /**
         * 0..1: how much the screen behind the popup is darkened while it shows.
         */
        fun setBackgroundDimAmount(amount: Float): B {
            dimAmount = amount
            return this as B
        }

        fun getPopupWindow(): BasePopupWindow? = popup

        open fun create(): BasePopupWindow {
            // Without a content view there is nothing to show, so create fails fast.
            val view = contentView ?: throw IllegalStateException("setContentView must be called before create")
            val window = BasePopupWindow(context)
            window.contentView = view
            window.width = ViewGroup.LayoutParams.WRAP_CONTENT
            window.height = ViewGroup.LayoutParams.WRAP_CONTENT
            window.isFocusable = true
            window.isOutsideTouchable = true
            window.setBackgroundDrawable(ColorDrawable(0))
            popup = window
            return window
        }

        /**
         * Shows the popup under the anchor, its right edge xOffset from the anchor's right edge.
         */
        fun showAsDropDown(anchor: View?): BasePopupWindow? {
            if (anchor == null) return null
            // The cached popup is reused. A call while it is showing returns it without moving it.
            val window = popup ?: create()
            if (window.isShowing) return window
            window.contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            // Worked example: anchor width 100, content width 60 and xOffset 10 give x = 30. The
            // popup's right edge then sits at 90, 10 px inside the anchor's right edge.
            val x = anchor.width - window.contentView.measuredWidth - xOffset
            window.showAsDropDown(anchor, x, yOffset)
            if (dimAmount > 0f) {
                // The dim is applied only when the builder's context is an Activity. Otherwise the
                // cast yields null and nothing is dimmed.
                window.dimBackground(context as? Activity, dimAmount)
            }
            return window
        }

        fun dismiss() {
            popup?.dismiss()
        }
    }
}
