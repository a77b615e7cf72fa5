/*
 * Renders views into bitmaps and writes each one as a quality-100 JPEG to a given file, and
 * provides one-second fade-in and fade-out helpers. captureView is the entry point. It skips views
 * that are hidden or have zero size, and sends a NestedScrollView to captureScrollView, which
 * re-measures the scroll view to its full content height before drawing. Other views are drawn
 * over the theme background colour, because JPEG keeps no alpha and transparent pixels would
 * otherwise lose their look. Every path returns whether compress succeeded, and exceptions end as
 * false in captureView.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import androidx.core.widget.NestedScrollView
import com.dornenex.mvpbase.ui.AppActivity
import com.dornenex.toolsutils.ColorSchemeE
import java.io.File
import java.io.FileOutputStream

/**
 * Copies the bitmap onto a new one pre-filled with backgroundColor, so transparent pixels take
 * that colour before JPEG encoding. ARGB_8888 is used when the source reports no config.
 */
private fun withBackground(bitmap: Bitmap, backgroundColor: Int): Bitmap {
    val width = bitmap.width

    val height = bitmap.height

    val config = bitmap.config ?: Bitmap.Config.ARGB_8888

    val result = Bitmap.createBitmap(width, height, config)

    val canvas = Canvas(result)

    canvas.drawColor(backgroundColor)  //注意这里

    canvas.drawBitmap(bitmap, 0f, 0f, null)

    return result

}

/**
 * 将ScrollView的内容截图保存到文件
 */
private fun captureScrollView(context: AppActivity, scrollView: NestedScrollView, file: File): Boolean {
    // The layout params and scroll offset are saved here and restored after drawing, because
    // measure and layout below change the view's size and position.
    val lp = scrollView.layoutParams

    val scrollY = scrollView.scrollY

    val width = scrollView.width

    var height = scrollView.height

    // Width is fixed at the current width while height is UNSPECIFIED, so the scroll view measures
    // to its whole content. For example, a 1080×1920 view with 3000 px of content lays out as
    // 1080×3000.
    val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)

    val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(

        0, View.MeasureSpec.UNSPECIFIED

    )

    scrollView.measure(widthMeasureSpec, heightMeasureSpec)

    scrollView.layout(0, 0, scrollView.measuredWidth, scrollView.measuredHeight)


    //只有一个直接子View时，直接绘制该子View
    if (scrollView.childCount == 1 && scrollView.getChildAt(0) is ViewGroup) {
        val viewGroup = (scrollView.getChildAt(0) as ViewGroup)
        val rootView = viewGroup

        val bitmap = Bitmap.createBitmap(
            rootView.width,
            rootView.height,
            Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(bitmap)
        rootView.draw(canvas)
        for (index in 0..<rootView.childCount) {
            val rootChild = rootView.getChildAt(index)
            context.captureView(rootChild, file)
        }

        val out = FileOutputStream(file)

        // parseColor throws IllegalArgumentException on an unparsable colour string; that
        // exception propagates to captureView's catch and yields false.
        val compressed = withBackground(bitmap, Color.parseColor(ColorSchemeE.BACKGROUND_A_100.color)).compress(Bitmap.CompressFormat.JPEG, 100, out)
        out.close()

        scrollView.layoutParams = lp

        scrollView.scrollTo(0, scrollY)


        return compressed
    }

    //拼接

    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

    val canvas = Canvas(bitmap)

    canvas.drawColor(-657931)

    scrollView.draw(canvas)

    val childCount = scrollView.childCount

    for (i in 0..<childCount) {
        val child = scrollView.getChildAt(i)

        if (child is ViewGroup) {
            val rootView = child

            val bitmap = Bitmap.createBitmap(
                rootView.width,

                rootView.height,

                Bitmap.Config.ARGB_8888
            )

            val canvas1 = Canvas(bitmap)

            rootView.draw(canvas)

            val childCount1 = rootView.childCount

            for (j in 0..<childCount1) {
                val rootChild = rootView.getChildAt(j)

                context.captureView(rootChild, file)
            }

            canvas.drawBitmap(bitmap, 0f, height.toFloat(), null)

            height += rootView.height
        }
    }


    val out = FileOutputStream(file)

    val compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)

    out.close()

    // Restoring the saved params and scrolling back returns the view to where the user left it.
    scrollView.layoutParams = lp

    scrollView.scrollTo(0, scrollY)

    return compressed
}


fun AppActivity.captureView(view: View, file: File): Boolean {
    try {
        // Hidden or zero-sized views return false without writing anything; Bitmap.createBitmap
        // would throw on a zero width or height.
        if (view.isShown && view.width != 0 && view.height != 0) {
            // NestedScrollView is tested before ViewGroup because it is also a ViewGroup and would
            // otherwise take the plain branch.
            if (view is NestedScrollView) {
                return captureScrollView(this, view, file)
            } else if (view is ViewGroup) {
                val bitmap = Bitmap.createBitmap(

                    view.width,

                    view.height,

                    Bitmap.Config.ARGB_8888
                )

                val canvas = Canvas(bitmap)
                //先绘制背景色
                canvas.drawColor(Color.parseColor(ColorSchemeE.BACKGROUND_A_100.color))

                view.draw(canvas)

                for (index in 0..<view.childCount) {
                    val childRoot = view.getChildAt(index)
                    captureView(childRoot, file)
                }

                val out = FileOutputStream(file)
                val compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                out.close()
                return compressed
            }

            val bm = Bitmap.createBitmap(
                view.width,

                view.height,

                Bitmap.Config.ARGB_8888
            )

            val canvas = Canvas(bm)

            canvas.drawColor(Color.parseColor(ColorSchemeE.BACKGROUND_A_100.color))

            view.draw(canvas)

            val out = FileOutputStream(file)

            val compressed = bm.compress(Bitmap.CompressFormat.JPEG, 100, out)

            out.close()

            return compressed
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return false
}

/**
 * Fades alpha from 1 to 0 over 1000 ms, then sets GONE. AlphaAnimation does not keep its end value
 * by default, so without GONE the view would snap back to opaque.
 */
fun fadeOut(view: View) {
    val hideAnim: Animation = AlphaAnimation(1f, 0f)

    hideAnim.duration = 1000

    hideAnim.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {
        }

        override fun onAnimationEnd(animation: Animation?) {
            view.visibility = View.GONE
        }

        override fun onAnimationRepeat(animation: Animation?) {
        }
    })
    view.startAnimation(hideAnim)
}

/**
 * VISIBLE is set when the animation starts, so a GONE or INVISIBLE view can show the fade from 0
 * to 1, and it is set again at the end.
 */
fun fadeIn(view: View) {
    val anim: Animation = AlphaAnimation(0f, 1f)

    anim.duration = 1000
    anim.setAnimationListener(object : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation?) {
            view.visibility = View.VISIBLE
        }

        override fun onAnimationEnd(animation: Animation?) {
            view.visibility = View.VISIBLE
        }

        override fun onAnimationRepeat(animation: Animation?) {
        }
    })
    view.startAnimation(anim)
}
