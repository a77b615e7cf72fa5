/*
 * Draws a circular progress ring: a background arc from startAngle to endAngle, a progress arc
 * covering the share progress/max of that sweep, and a white shadowed dot at the progress arc's
 * end. The constructor reads colors, stroke width, angles, max and progress from the
 * CircularProgressBar styleable and applies them to three shared paints. onDraw recomputes the
 * ring's bounds from size and padding on every pass. Each setter changes a field or a paint color
 * and calls invalidate so the next pass uses it.
 */
package com.dornenex.layout.widget.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.dornenex.layout.widget.R
import kotlin.math.min
import unnamed.DensityUtils

class CircularProgressBarYuan @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Round caps make both arc ends half circles that reach half a stroke past the arc's angles.
     */
    private val backgroundPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }

    private val progressPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }

    private val dotPaint = Paint().apply {
        isAntiAlias = true
        style = Paint.Style.FILL
        strokeCap = Paint.Cap.ROUND
        color = Color.WHITE
        // 设置阴影
        val shadowColor = Color.GRAY
        val shadowRadius = 6f
        setShadowLayer(shadowRadius, 3f, 3f, shadowColor)
    }

    private val arcBounds = RectF()

    /**
     * Angles are Canvas degrees: 0 points right and values grow clockwise, so -90 to 270 is one
     * full turn starting at the top.
     */
    private var max = 100
    private var progress = 0
    private var strokeWidth = 10
    private var startAngle = -90
    private var endAngle = 270

    init {
        context.obtainStyledAttributes(attrs, R.styleable.CircularProgressBar, defStyleAttr, 0)
            .apply {
                val backgroundColor = getColor(
                    R.styleable.CircularProgressBar_backgroundColor, Color.GRAY
                )
                val progressColor = getColor(
                    R.styleable.CircularProgressBar_circularProgressColor, Color.RED
                )
                // Read in pixels; the default 10 is pixels too.
                strokeWidth = getDimensionPixelSize(
                    R.styleable.CircularProgressBar_strokeWidth, 10
                )
                startAngle = getInt(R.styleable.CircularProgressBar_startAngle, -90)
                endAngle = getInt(R.styleable.CircularProgressBar_endAngle, 270)
                max = getInt(R.styleable.CircularProgressBar_max, 100)
                progress = getInt(R.styleable.CircularProgressBar_progress, 0)
                recycle()

                backgroundPaint.apply {
                    strokeWidth = this@CircularProgressBarYuan.strokeWidth.toFloat()
                    color = backgroundColor
                }

                progressPaint.apply {
                    strokeWidth = this@CircularProgressBarYuan.strokeWidth.toFloat()
                    color = progressColor
                }

                dotPaint.apply {
                    strokeWidth = (this@CircularProgressBarYuan.strokeWidth / 2).toFloat()
                }
            }
    }

    private fun drawTriangle(
        canvas: Canvas, centerX: Float, centerY: Float, radius: Int, color: Int, rotation: Float
    ) {
        DensityUtils.dp2px(context, 6F)
        val path = Path()
        val radius = radius / 2
        val triangleRadius = radius / 4

        val vertexX1 =
            centerX + (radius - triangleRadius) * Math.cos(Math.toRadians(rotation.toDouble()))
                .toFloat()
        val vertexY1 =
            centerY + (radius - triangleRadius) * Math.sin(Math.toRadians(rotation.toDouble()))
                .toFloat()
        val vertexX2 =
            centerX + (radius + triangleRadius) * Math.cos(Math.toRadians(rotation.toDouble() + 120))
                .toFloat()
        val vertexY2 =
            centerY + (radius + triangleRadius) * Math.sin(Math.toRadians(rotation.toDouble() + 120))
                .toFloat()
        val vertexX3 =
            centerX + (radius + triangleRadius) * Math.cos(Math.toRadians(rotation.toDouble() + 240))
                .toFloat()
        val vertexY3 =
            centerY + (radius + triangleRadius) * Math.sin(Math.toRadians(rotation.toDouble() + 240))
                .toFloat()

        path.moveTo(vertexX1, vertexY1)
        path.lineTo(vertexX2, vertexY2)
        path.lineTo(vertexX3, vertexY3)
        path.close()

        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = color
            style = Paint.Style.FILL
        }
        canvas.drawPath(path, paint)
    }

    /**
     * 将Drawable转换为Bitmap
     */
    fun toBitmap(drawable: Drawable?): Bitmap {
        // A BitmapDrawable returns the bitmap it holds. Anything else, null included, is drawn
        // into a new ARGB_8888 bitmap of its intrinsic size with each side at least 1 px, so a
        // drawable with no intrinsic size, or null, gives a 1 x 1 bitmap.
        return if (drawable is BitmapDrawable) {
            drawable.bitmap
        } else {
            val bitmap = Bitmap.createBitmap(
                (drawable?.intrinsicWidth ?: 0).coerceAtLeast(1), (drawable?.intrinsicHeight ?: 0).coerceAtLeast(1), Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            drawable?.setBounds(0, 0, canvas.width, canvas.height)
            drawable?.draw(canvas)
            bitmap
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val availableWidth = width - paddingLeft - paddingRight
        val availableHeight = height - paddingTop - paddingBottom
        val minDimension = min(availableWidth, availableHeight) // 取宽度和高度中的较小值
        // The ring is a square of the smaller side, anchored at the top-left of the padded area: a
        // 200 x 300 px view without padding gets radius 100 and center (100, 100).
        val radius = minDimension / 2
        val centerX = paddingLeft + radius.toFloat()
        val centerY = paddingTop + radius.toFloat()

        // Inset by half the stroke so the stroke stays inside that square: stroke 10 and radius
        // 100 give an oval from 5 to 195. The halving is integer division.
        arcBounds.set(
            centerX - radius + strokeWidth / 2,
            centerY - radius + strokeWidth / 2,
            centerX + radius - strokeWidth / 2,
            centerY + radius - strokeWidth / 2
        )

        // Draw background arc
        canvas.drawArc(arcBounds, startAngle.toFloat(), (endAngle - startAngle).toFloat(), false, backgroundPaint)

        // Draw progress arc
        val progressAngle = (progress.toFloat() / max) * (endAngle - startAngle)
        // Progress 25 of max 100 over -90 to 270 gives 90 degrees. max is a divisor here, so a max
        // of 0 gives an infinite or NaN sweep.
        canvas.drawArc(arcBounds, startAngle.toFloat(), progressAngle, false, progressPaint)

        // Draw indicator dot
        DensityUtils.dp2px(context, 2F)
        // The dot sits on the stroke's centerline at the progress arc's end; with the numbers
        // above the angle is 0, so it is drawn at (195, 100) with a radius of half the stroke.
        val angleInRadians = Math.toRadians((startAngle + progressAngle).toDouble())
        val indicatorX = centerX + (radius - strokeWidth / 2).toFloat() * Math.cos(angleInRadians).toFloat()
        val indicatorY = centerY + (radius - strokeWidth / 2).toFloat() * Math.sin(angleInRadians).toFloat()
        canvas.drawCircle(indicatorX, indicatorY, (strokeWidth / 2).toFloat(), dotPaint)
    }

    /**
     * Stores the value without comparing it to max, then redraws.
     */
    fun setProgressKcal(progress: Int) {
        this.progress = progress

        invalidate()
    }
    /**
     * Recolors the background arc instead of the view background; super is not called, so the
     * View's own background is left unchanged.
     */
    override fun setBackgroundColor(color: Int) {
        backgroundPaint.color = color
        invalidate()
    }

    fun setCircularProgressColor(color: Int) {
        progressPaint.color = color
        invalidate()
    }
    /**
     * progress is kept, so lowering max from 100 to 50 doubles the sweep drawn for a progress of
     * 25, from 90 to 180 degrees.
     */
    fun setMax(max: Int) {
        this.max = max
        invalidate()
    }
    override fun setBackgroundDrawable(background: Drawable?) {
        invalidate()
    }

    override fun setBackgroundResource(resid: Int) {
        invalidate()
    }
    fun setProgress(progress: Int) {
        this.progress = if (progress >= max) {
            max-4
        } else {
            progress
        }

        invalidate()
    }
}
