package unnamed

import android.content.Context

/** Converts dp to pixels for the screen density of a context. */
object DensityUtils {
    fun dp2px(context: Context, dp: Int): Int = dp2px(context, dp.toFloat())

    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
