/*
 * Gives a screen default title-bar behaviour through interface methods. Every accessor goes
 * through getTitleBar(), so when it returns null the setters do nothing and the getters return
 * null. The resource-id overloads load the drawable with the bar's own context, then pass it to
 * the Drawable overloads. The obtain helpers search a view tree for the first view of a given
 * class.
 */
package unnamed

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar

/**
 * A screen that owns a TitleBar: finds it in its layout and sets the texts and icons of its left
 * and right items. The title-bar clicks do nothing unless the screen overrides them.
 */
interface TitleBarOwner : OnTitleBarListener {

    /**
     * Supplied by the implementing screen; may return null, and every default method here allows
     * for that.
     */
    fun getTitleBar(): TitleBar?

    override fun onLeftClick(titleBar: TitleBar?) {}

    override fun onTitleClick(titleBar: TitleBar?) {}

    override fun onRightClick(titleBar: TitleBar?) {}

    fun setLeftTitle(@StringRes id: Int) {
        getTitleBar()?.leftView?.setText(id)
    }

    fun setLeftTitle(text: CharSequence?) {
        getTitleBar()?.leftView?.text = text
    }

    fun getLeftTitle(): CharSequence? = getTitleBar()?.leftView?.text

    fun setRightTitle(@StringRes id: Int) {
        getTitleBar()?.rightView?.setText(id)
    }

    fun setRightTitle(text: CharSequence?) {
        getTitleBar()?.rightView?.text = text
    }

    fun getRightTitle(): CharSequence? = getTitleBar()?.rightView?.text

    fun setLeftIcon(@DrawableRes id: Int) {
        // Returns before loading the drawable, because the bar's context is needed to resolve the
        // id.
        val titleBar = getTitleBar() ?: return
        setLeftIcon(ContextCompat.getDrawable(titleBar.context, id))
    }

    fun setLeftIcon(drawable: Drawable?) {
        getTitleBar()?.setLeftIcon(drawable)
    }

    /**
     * compoundDrawables holds the left, top, right and bottom slots, so index 0 is the left
     * drawable of leftView.
     */
    fun getLeftIcon(): Drawable? = getTitleBar()?.leftView?.compoundDrawables?.get(0)

    fun setRightIcon(@DrawableRes id: Int) {
        val titleBar = getTitleBar() ?: return
        setRightIcon(ContextCompat.getDrawable(titleBar.context, id))
    }

    fun setRightIcon(drawable: Drawable?) {
        getTitleBar()?.setRightIcon(drawable)
    }

    /**
     * Index 2 is the right-hand slot of rightView's compound drawables.
     */
    fun getRightIcon(): Drawable? = getTitleBar()?.rightView?.compoundDrawables?.get(2)

    /**
     * Depth-first search of the layout for the first TitleBar.
     */
    fun obtainTitleBar(group: ViewGroup?): TitleBar? = findChild(group, TitleBar::class.java)

    fun obtainAppBarLayout(group: ViewGroup?): AppBarLayout? = findChild(group, AppBarLayout::class.java)

    fun obtainCollapsingToolbarLayout(group: ViewGroup?): CollapsingToolbarLayout? =
        findChild(group, CollapsingToolbarLayout::class.java)

    /**
     * Pre-order depth-first: each child is tested before its own descendants, and an earlier
     * sibling's whole subtree is searched before the next sibling. The group passed in is never
     * tested itself, only what it contains.
     */
    private fun <T : View> findChild(group: ViewGroup?, type: Class<T>): T? {
        if (group == null) return null
        for (i in 0 until group.childCount) {
            val view = group.getChildAt(i)
            if (type.isInstance(view)) {
                return type.cast(view)
            }
            if (view is ViewGroup) {
                // A null result from the subtree lets the loop go on to the next sibling.
                findChild(view, type)?.let { return it }
            }
        }
        // Reached for an empty group or a tree with no match.
        return null
    }
}
