/*
 * Ring progress view whose background is either a stroked circle or a bitmap fitted into the
 * ring's bounds. It draws a progress arc from startAngle and places a filled black triangle marker
 * inside the ring at the arc's end angle. init reads the attributes once and writes them onto
 * three paints; setMax, setProgress and the background setter overrides update state and then
 * redraw. The drawing area is the largest square anchored at the top-left of the padded area,
 * recomputed on every draw. toBitmap turns drawables into bitmaps, both for the XML attribute and
 * for the background overrides.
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

import androidx.core.content.ContextCompat

import com.dornenex.layout.widget.R

import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

import unnamed.DensityUtils

class CircularProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    View(context, attrs, defStyleAttr) {
    private val backgroundPaint: Paint = Paint() // 背景画笔
    private val progressPaint: Paint = Paint() // 进度条
    private val markerPaint: Paint = Paint() // 箭头
    private val arcBounds = RectF() // 定义绘制区域
    private var max = 100 // 最大值
    private var strokeWidth = 10 // 圆环的宽度
    private var startAngle = -90 // 起始角度
    /**
     * At full progress the sweep spans endAngle - startAngle degrees, so the defaults give 360°
     * clockwise from the top.
     */
    private var endAngle = 270 // 结束角度
    private var backgroundBitmap: Bitmap? = null // 背景图片
    private var progress = 0 // 当前进度

    init {
        backgroundPaint.isAntiAlias = true
        backgroundPaint.style = Paint.Style.STROKE

        progressPaint.isAntiAlias = true
        progressPaint.style = Paint.Style.STROKE

        markerPaint.isAntiAlias = true
        markerPaint.style = Paint.Style.STROKE

        // 从XML布局文件中获取自定义属性
        val a = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressBar, defStyleAttr, 0)
        val backgroundColor = a.getColor(R.styleable.CircularProgressBar_backgroundColor, Color.GRAY)
        backgroundBitmap =
            toBitmap(a.getDrawable(R.styleable.CircularProgressBar_backgroundDrawable))
        strokeWidth = a.getDimensionPixelSize(R.styleable.CircularProgressBar_strokeWidth, 10)
        startAngle = a.getInt(R.styleable.CircularProgressBar_startAngle, -90)
        endAngle = a.getInt(R.styleable.CircularProgressBar_endAngle, 270)
        max = a.getInt(R.styleable.CircularProgressBar_max, 100)
        progress = a.getInt(R.styleable.CircularProgressBar_progress, 0)
        a.recycle()

        backgroundPaint.strokeWidth = strokeWidth.toFloat()
        backgroundPaint.color = backgroundColor

        progressPaint.strokeWidth = strokeWidth.toFloat()
        markerPaint.strokeWidth = strokeWidth.toFloat()
        // The progress arc stroke is transparent, so the visible progress comes from the
        // background and the marker position.
        progressPaint.color = Color.TRANSPARENT
        markerPaint.color = Color.BLACK
        markerPaint.strokeCap = Paint.Cap.ROUND
    }

    fun setMax(max: Int) {
        this.max = max
        invalidate()
    }

    /**
     * The vertices lie in three directions 120° apart around (centerX, centerY): the first sits on
     * the inner radius at angle, and the other two on the outer radius, so the apex points along
     * angle. Integer math sets the radii; size 10 gives half 5, gap 1, and radii 4 and 6. Each
     * call builds a new Path and Paint.
     */
    fun drawTriangle(canvas: Canvas, centerX: Float, centerY: Float, size: Int, color: Int, angle: Float) {
        val length = DensityUtils.dp2px(context, 6f)
        val path = Path()
        val half = size / 2
        val gap = half / 4
        val innerRadius = (half - gap).toFloat()
        val outerRadius = (half + gap).toFloat()
        val angleDegrees = angle.toDouble()

        // 计算三角形上的点的坐标
        val point1x = centerX + innerRadius * cos(Math.toRadians(angleDegrees)).toFloat()
        val point1y = centerY + innerRadius * sin(Math.toRadians(angleDegrees)).toFloat()

        val point2x = centerX + outerRadius * cos(Math.toRadians(angleDegrees + 120)).toFloat()
        val point2y = centerY + outerRadius * sin(Math.toRadians(angleDegrees + 120)).toFloat()

        val point3x = centerX + outerRadius * cos(Math.toRadians(angleDegrees + 240)).toFloat()
        val point3y = centerY + outerRadius * sin(Math.toRadians(angleDegrees + 240)).toFloat()

        // 绘制三角形
        path.moveTo(point1x, point1y)
        path.lineTo(point2x, point2y)
        path.lineTo(point3x, point3y)
        path.close()

        // 设置画笔
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = color
        paint.style = Paint.Style.FILL
        canvas.drawPath(path, paint) // 绘制三角形

    }


    /**
     * A BitmapDrawable returns its own bitmap. Any other drawable is rendered into a new ARGB_8888
     * bitmap at its intrinsic size, raised to at least 1 px per side because drawables with no
     * intrinsic size report -1. A null drawable gives null.
     */
    fun toBitmap(drawable: Drawable?): Bitmap? {
        if (drawable is BitmapDrawable) {
            return drawable.bitmap
        }

        val bitmap = drawable?.let {
            Bitmap.createBitmap(
                it.intrinsicWidth.coerceAtLeast(1),
                drawable.intrinsicHeight.coerceAtLeast(1),
                Bitmap.Config.ARGB_8888
            )
        }
        val canvas = bitmap?.let { Canvas(it) }
        if (drawable != null) {
            drawable.setBounds(0, 0, canvas!!.width, canvas.height)
        }
        if (drawable != null) {
            drawable.draw(canvas!!)
        }
        return bitmap
    }

    /**
     * Values at or above max are stored as max - 4; for example, 150 with max 100 stores 96, a
     * 345.6° sweep with the default angles. Lower values, including negatives, are stored as
     * given.
     */
    fun setProgress(progress: Int) {
        if (progress >= max) {
            this.progress = max - 4
        } else {
            this.progress = progress
        }
        // 更新进度值
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 最小边长作为正方形的边长
        val dimension =
            min(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom)
        // Halving uses integers, so a 201 px square gives radius 100.
        val radius = (dimension / 2).toFloat()
        // The center is offset from the top-left padding, so on a non-square view the ring sits
        // toward the left or top.
        val centerX = paddingLeft + radius
        val centerY = paddingTop + radius

        // 设置绘制区域
        arcBounds.set(
            (centerX - radius + strokeWidth / 2),
            (centerY - radius + strokeWidth / 2),
            (centerX + radius - strokeWidth / 2),
            (centerY + radius - strokeWidth / 2)
        )

        // 绘制背景
        if (backgroundBitmap != null) {
            // The bitmap is scaled into the inset rectangle; without one, the background paint
            // strokes a circle there. The bounds are inset by half the stroke, using integer
            // division, so the stroke stays inside the square: a 200 px square with stroke 10
            // spans 5..195.
            canvas.drawBitmap(backgroundBitmap!!, null, arcBounds, backgroundPaint)
        } else {
            canvas.drawOval(arcBounds, backgroundPaint)
        }

        // 绘制进度条
        val sweepAngle = (progress.toFloat() / max) * (endAngle - startAngle)
        // The sweep is the progress fraction of the angle span, starting at startAngle; for
        // example, 50 of 100 over 360° gives 180°.
        canvas.drawArc(arcBounds, startAngle.toFloat(), sweepAngle, false, progressPaint)

        // 绘制标记
        val markerOffset = DensityUtils.dp2px(context, 16f)
        // The marker sits a stroke width plus 16 dp inside the square's half-side, at the arc's
        // end angle.
        val markerRadius = radius - strokeWidth - markerOffset // 标记所在的半径
        val markerX = centerX + markerRadius * cos(Math.toRadians((startAngle + sweepAngle).toDouble())).toFloat()
        val markerY = centerY + markerRadius * sin(Math.toRadians((startAngle + sweepAngle).toDouble())).toFloat()
        drawTriangle(canvas, markerX, markerY, strokeWidth, Color.BLACK, startAngle + sweepAngle)
    }

    /**
     * These overrides send the standard background setters into this view's own ring painting
     * without calling the View versions.
     */
    override fun setBackgroundColor(color: Int) {
        backgroundPaint.color = color
        invalidate()
    }

    /**
     * This replaces any stored bitmap; a null drawable clears it, which switches drawing back to
     * the stroked circle.
     */
    override fun setBackgroundDrawable(drawable: Drawable?) {
        backgroundBitmap = toBitmap(drawable)
        invalidate()
    }

    override fun setBackgroundResource(resid: Int) {
        backgroundBitmap = toBitmap(ContextCompat.getDrawable(context, resid))
        invalidate()
    }

}
