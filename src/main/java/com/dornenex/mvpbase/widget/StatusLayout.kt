/*
 * Lazily inflates a status panel on top of this FrameLayout's children and shows or hides it. The
 * panel holds a Lottie animation, two hint texts and a retry button. showMainView and
 * showMainViewWithBackground call initViews on first use. Before that, the view setters do
 * nothing, because they reach the child views through nullable fields. The retry button is visible
 * only while a RetryListener is set; this is rechecked on show and in setOnRetryListener. Clicks
 * pass this layout to the listener.
 */
package com.dornenex.mvpbase.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.dornenex.layout.widget.shape.view.ShapeButton
import com.dornenex.layout.widget.view.NestedLinearLayout
import com.dornenex.mvpbase.R
import unnamed.AppPreferences

class StatusLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * Root of the inflated panel. It stays null until initViews runs, and every child view field
     * below is looked up from it.
     */
    private var mainView: ViewGroup? = null

    // 图标
    private var animationView: LottieAnimationView? = null
    private var hintView: TextView? = null
    private var hintTwoView: TextView? = null

    private var retryButton: ShapeButton? = null
    private var retryListener: RetryListener? = null

    private var contentLayout: NestedLinearLayout? = null


    /**
     * 隐藏主视图
     */
    fun hideMainView() {
        // Uses INVISIBLE rather than GONE, so the panel keeps its place in layout and can be shown
        // again without relayout of siblings.
        if (mainView != null && isMainViewVisible()) {
            mainView!!.visibility = View.INVISIBLE
        }
    }

    /**
     * Inflates with attachToRoot false and attaches only at the end via addView. The show methods
     * call this only while mainView is null, so the panel is added once.
     */
    fun initViews() {
        mainView = LayoutInflater.from(context)
            .inflate(R.layout.widget_status_layout, this, false) as ViewGroup

        animationView = mainView!!.findViewById(R.id.iv_status_icon)

        // 初始化文本
        hintView = mainView!!.findViewById(R.id.iv_status_text)
        hintTwoView = mainView!!.findViewById(R.id.iv_status_text_two)

        retryButton = mainView!!.findViewById(R.id.iv_status_retry)

        contentLayout = mainView!!.findViewById(R.id.mNestedLinearLayout)

        // Initial button and hint texts come from AppPreferences translations, and the hint gets a
        // "+" prefix; setButtonText and setHint can override them later.
        retryButton?.text = AppPreferences.instance.translate("TIAN_JIA_SHE_BEI")
        hintView?.text = "+" + AppPreferences.instance.translate("ZAN_WU_SHE_BEI")

        // 判断当前主 View 有没有背景，如果没有则设置一个相同的主题背景
        if (mainView!!.background == null) {
            // Used only when the inflated layout has no background of its own: reads the theme's
            // windowBackground so the panel hides the views beneath it.
            val typedArray = context.obtainStyledAttributes(
                intArrayOf(
                    android.R.attr.windowBackground
                )
            )
            mainView!!.background = typedArray.getDrawable(0)
            // A clickable root consumes touches, so taps on the panel do not reach the views
            // underneath.
            mainView!!.isClickable = true
            typedArray.recycle()
        }
        // The shared retryClickListener reads retryListener at click time, so later
        // setOnRetryListener calls take effect without rebinding.
        retryButton!!.setOnClickListener(retryClickListener)


        addView(mainView)
    }

    fun isMainViewVisible(): Boolean {
        // 第一步：判断主视图是否初始化
        return mainView != null && mainView != null && mainView!!.visibility == View.VISIBLE
    }


    /**
     * 显示主视图
     */
    fun showMainView() {
        if (mainView == null) {
            //先判断主View是否被初始化
            initViews()
        }

        // 第二步：判断主 View 是否已经显示
        if (isMainViewVisible()) {
            return
        }


        // With no listener the button is INVISIBLE, so it keeps its space and the panel layout
        // does not shift.
        retryButton!!.visibility = if (retryListener == null) View.INVISIBLE else View.VISIBLE

        // 第三步：显示主 View
        mainView!!.visibility = View.VISIBLE
    }


    /**
     * 显示主视图
     */
    fun showMainViewWithBackground(resId: Int) {
        if (mainView == null) {
            //先判断主View是否被初始化
            initViews()
            // The background is applied only on first inflation; if the panel already exists,
            // resId is ignored.
            contentLayout?.setBackgroundResource(resId)
        }

        // 第二步：判断主 View 是否已经显示
        if (isMainViewVisible()) {
            return
        }
        retryButton!!.visibility = if (retryListener == null) View.INVISIBLE else View.VISIBLE

        // 第三步：显示主 View
        mainView!!.visibility = View.VISIBLE
    }

    fun setAnimResource(@RawRes resId: Int) {
        if (animationView != null) {
            animationView!!.setAnimation(resId)
            // Playback starts only if not already running, so repeated calls do not restart a
            // playing animation.
            if (!animationView!!.isAnimating) {
                animationView!!.playAnimation()
            }
        }
    }

    fun setButtonText(str: CharSequence?) {
        // Null becomes an empty string.
        retryButton?.text = str ?: ""
    }

    /**
     * 设置提示文本
     *
     * @param stringId          资源 id
     */
    fun setHint(@StringRes stringId: Int) {
        setHint(resources.getString(stringId))
    }

    /**
     * 设置描述
     *
     * @param text              文本对象
     */
    fun setHintTwo(text: CharSequence?) {
        // The second hint is made visible on every call, even when text is null and shows as
        // empty.
        hintTwoView?.visibility = View.VISIBLE

        hintTwoView?.text = text ?: ""

    }


    /**
     * 设置图标
     *
     * @param resId             图标资源id
     */
    fun setIcon(@DrawableRes resId: Int) {
        setIcon(ContextCompat.getDrawable(context, resId))
    }


    /**
     * 设置状态提示布局背景
     */
    fun setMainLayoutBackgroundResource(@ColorRes resId: Int) {
        mainView?.setBackgroundResource(resId)
    }

    fun setOnRetryListener(listener: RetryListener?) {
        retryListener = listener
        // While the panel is hidden, only the field is updated; the next show call applies the
        // visibility rule.
        if (isMainViewVisible()) {
            retryButton!!.visibility = if (retryListener == null) View.INVISIBLE else View.VISIBLE
        }
    }

    /**
     * Passes this StatusLayout, not the button, to onRetry.
     */
    private val retryClickListener = View.OnClickListener { retryListener?.onRetry(this)}


    interface RetryListener {

        /**
         * 点击重试
         *
         * @param layout            状态布局对象
         */
        fun onRetry(layout: StatusLayout)
    }


    /**
     * 设置提示文本
     *
     * @param text              文本对象
     */
    fun setHint(text: CharSequence?) {
        hintView?.text = text ?: ""
    }


    /**
     * 设置图标
     *
     * @param drawable          图标对象
     */
    fun setIcon(drawable: Drawable?) {
        animationView?.apply {
            if (animationView != null) {
                // Any running Lottie animation is stopped first, so the static drawable replaces
                // it.
                if (animationView!!.isAnimating){
                    animationView!!.cancelAnimation()
                }
                animationView!!.setImageDrawable(drawable)
            }
        }
    }



}
