package unnamed

import com.dornenex.mvpbase.R

/**
 * Window animations of the dialogs (styles in values/styles_base.xml).
 */
object AnimAction {

    /** 默认动画: from the bottom */
    val showAnim: Int = R.style.BottomAnimStyle

    /** 缩放动画, for centred dialogs */
    val hideAnim: Int = R.style.ScaleAnimStyle

    fun defaultAnim(): Int = R.style.BottomAnimStyle

    fun centerAnim(): Int = R.style.ScaleAnimStyle
}
