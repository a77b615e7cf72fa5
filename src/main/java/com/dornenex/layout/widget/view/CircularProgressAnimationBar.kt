/*
 * A ring progress view: onDraw strokes a full background circle, then a progress arc running
 * clockwise from the top whose sweep is progress/max of 360°. Sizes, colors and max come from XML,
 * falling back to theme colors and dimensions, and their setters redraw. setProgress does not
 * assign the value directly; it starts a ValueAnimator from the current value to the target. Each
 * animation frame writes progress, redraws and reports the value to the optional
 * ProgressChangeListener. onMeasure sizes the view from barWidth plus padding whenever the parent
 * does not fix the size.
 */
package com.dornenex.layout.widget.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator

import com.dornenex.layout.widget.R
import com.dornenex.toolsutils.AppConfigCommon

import kotlin.math.min

/**
 * 动画进度条
 */
class CircularProgressAnimationBar : View {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // One Paint is created here and reused for both strokes; onDraw resets its width, color
        // and cap before each arc.
        paint = Paint()
        val array = context.obtainStyledAttributes(
            attrs, R.styleable.CircularProgressAnimationBar
        )
        barWidth = array.getDimensionPixelSize(
            R.styleable.CircularProgressAnimationBar_barWidth,
            resources.getDimensionPixelSize(com.dornenex.theme.R.dimen.dp_2)
        )
        defaultColor = array.getColor(
            R.styleable.CircularProgressAnimationBar_defaultColor,
            AppConfigCommon.resolveThemeColor(
                context,
                AppConfigCommon.ThemeColorSelector.EndColor30
            )
        )
        defaultWidth = array.getDimensionPixelSize(
            R.styleable.CircularProgressAnimationBar_defaultWidth,
            resources.getDimensionPixelSize(com.dornenex.theme.R.dimen.dp_2)
        )
        progressColor = array.getColor(
            R.styleable.CircularProgressAnimationBar_circularAnimationProgressColor, AppConfigCommon.resolveThemeColor(
                context,
                AppConfigCommon.ThemeColorSelector.MainColor
            )
        )
        progressWidth = array.getDimensionPixelSize(
            R.styleable.CircularProgressAnimationBar_progressWidth,
            resources.getDimensionPixelSize(com.dornenex.theme.R.dimen.dp_4)
        )
        max = array.getInt(R.styleable.CircularProgressAnimationBar_circularAnimationMax, 100)
        // The starting progress is assigned directly here, with no animation and no listener
        // callback.
        progress = array.getInt(R.styleable.CircularProgressAnimationBar_circularAnimationProgress, 0)
        array.recycle()
    }

    fun setOnProgressChangeListener(progressListener: ProgressChangeListener?) {
        this.progressListener = progressListener
    }

    /**
     * barWidth serves as the minimum for both dimensions, and onMeasure uses it as the content
     * size.
     */
    protected override fun getSuggestedMinimumHeight(): Int {
        return barWidth
    }

    protected override fun getSuggestedMinimumWidth(): Int {
        return barWidth
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width
        val height = height
        // Integer radius that keeps the progress stroke inside the smaller side: a 100x80 view
        // with progressWidth 4 gives 40 - 2 = 38. The background ring uses the same radius even
        // though its stroke width can differ.
        val radius = min(width, height) / 2 - progressWidth / 2
        paint!!.isAntiAlias = true
        paint!!.style = Paint.Style.STROKE
        paint!!.strokeWidth = defaultWidth.toFloat()
        paint!!.color = defaultColor
        canvas.drawArc(
            ((width / 2 - radius).toFloat()),
            ((height / 2 - radius).toFloat()),
            ((width / 2 + radius).toFloat()),
            ((height / 2 + radius).toFloat()),
            0f,
            360f,
            false,
            paint!!
        )
        paint!!.strokeWidth = progressWidth.toFloat()
        paint!!.color = progressColor
        // At zero progress, only the background ring is drawn.
        if (progress != 0) {
            // Below max the sweep is proportional, for example 25 of 100 gives 90°; at or above
            // max it is held at a full circle.
            val angle = if (progress < max) 360f * progress / max else 360f
            // A full circle gets butt caps so no rounded end sticks out where the ring closes,
            // while partial arcs get rounded ends.
            if (progress >= max) paint!!.strokeCap = Paint.Cap.BUTT else paint!!.strokeCap = Paint.Cap.ROUND
            canvas.drawArc(
                ((width / 2 - radius).toFloat()),
                ((height / 2 - radius).toFloat()),
                ((width / 2 + radius).toFloat()),
                ((height / 2 + radius).toFloat()),
                -90f,
                angle,
                false,
                paint!!
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        var heightSize = MeasureSpec.getSize(heightMeasureSpec)
        // EXACTLY keeps the parent's size. AT_MOST takes the smaller of barWidth plus padding and
        // the limit, and UNSPECIFIED takes barWidth plus padding; for example, barWidth 6, padding
        // 2 per side and AT_MOST 100 give 10.
        if (widthMode != MeasureSpec.EXACTLY) {
            val desiredWidth = suggestedMinimumWidth + paddingLeft + paddingRight
            widthSize = if (widthMode == MeasureSpec.AT_MOST) min(desiredWidth, widthSize) else desiredWidth
        }
        if (heightMode != MeasureSpec.EXACTLY) {
            val desiredHeight = suggestedMinimumHeight + paddingTop + paddingBottom
            heightSize = if (heightMode == MeasureSpec.AT_MOST) min(desiredHeight, heightSize) else desiredHeight
        }
        setMeasuredDimension(widthSize, heightSize)
    }

    /**
     * Readable from outside, but code outside the class can change it only through setProgress,
     * which animates it.
     */
    var progress = 0
        private set
    var max = 0
        set(max) {
            field = max
            invalidate()
        }
    var defaultColor = 0
        set(defaultColor) {
            field = defaultColor
            invalidate()
        }
    var defaultWidth = 0
        set(defaultWidth) {
            field = defaultWidth
            invalidate()
        }
    var progressColor = 0
        set(progressColor) {
            field = progressColor
            invalidate()
        }
    var progressWidth = 0
        set(progressWidth) {
            field = progressWidth
            invalidate()
        }
    var barWidth = 0
        set(barWidth) {
            field = barWidth
            invalidate()
        }
    private var paint: Paint? = null
    private var progressListener: ProgressChangeListener? = null
    fun setProgress(progress: Int) {
        // Cancelling a running animation leaves only one animator writing progress, and the new
        // one starts from whatever value the old one had reached.
        if (animator != null && animator!!.isRunning) animator!!.cancel()
        animator = ValueAnimator.ofInt(
            this.progress,
            progress
        ) //里面参数是整型数组，可以有多个值，在这些值之间动态变化
        // The animation lasts 500 ms and decelerates: the value moves quickly at first and settles
        // onto the target.
        animator!!.duration = 500
        animator!!.interpolator = DecelerateInterpolator()
        animator!!.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            // Here progress names the setProgress parameter, the target, not the property. A
            // target of exactly 0 or 100 is written on every frame, so the value jumps at the
            // first frame; other targets follow the animated value. The check uses the literal
            // 100, not max, and the listener hears every frame's value.
            override fun onAnimationUpdate(valueAnimator: ValueAnimator) {
                //获取当前动画的进度值，整型，直接从valueAnimator.animatedValue里取
                if (progress == 0) {
                    this@CircularProgressAnimationBar.progress = 0
                } else if (progress == 100) {
                    this@CircularProgressAnimationBar.progress = 100
                } else {
                    this@CircularProgressAnimationBar.progress = valueAnimator.animatedValue as Int
                }
                invalidate()
                if (progressListener != null) progressListener!!.onProgressChanged(this@CircularProgressAnimationBar.progress)
            }
        })
        animator!!.start()
    }

    private var animator: ValueAnimator? = null

    interface ProgressChangeListener {
        fun onProgressChanged(progress: Int)
    }
}
