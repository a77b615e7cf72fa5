/*
 * Draws a top half-circle gauge: a background arc and a progress arc over it, both round-capped
 * strokes of the same width. Colors, width, progress and maximum come from XML attributes and can
 * be changed later through properties whose setters redraw the view. onSizeChanged builds the arc
 * rectangle, which runs before the first layout-driven draw, and onDraw reads that rectangle.
 */
package com.dornenex.layout.widget.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.dornenex.layout.widget.R

/**
 * 进度条
 */
class ArcProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val progressPaint = Paint() // 画笔用于绘制进度条
    private val backgroundPaint = Paint() // 用于绘制背景
    private val arcBounds = RectF() // 用于定义半圆弧的边界
    var progressColor = Color.GREEN // 进度颜色
        set(value) {
            field = value
            invalidate()
        }
    var progressBackgroundColor = Color.WHITE // 背景颜色
        set(value) {
            field = value
            invalidate()
        }
    var progressWidth = 10f // 进度条宽度
        set(value) {
            field = value
            invalidate()
        }
    /**
     * Outer radius of the arc, stroke included; it is set only from XML in init and read only in
     * onSizeChanged.
     */
    private var arcRadius = 100f // 半圆弧半径
    var progress = 0 // 当前进度
        set(value) {
            field = value
            invalidate()
        }
    var maxProgress = 100 // 最大进度
        set(value) {
            field = value
            invalidate()
        }

    init {
        // 初始化画笔
        progressPaint.isAntiAlias = true
        backgroundPaint.isAntiAlias = true

        // 获取自定义属性
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ArcProgressBar)
        progressColor = typedArray.getColor(R.styleable.ArcProgressBar_progressColorArc, Color.GREEN)
        progressBackgroundColor = typedArray.getColor(R.styleable.ArcProgressBar_progressBackground, Color.WHITE)
        progress = typedArray.getInt(R.styleable.ArcProgressBar_currentProgress, 0)
        maxProgress = typedArray.getInt(R.styleable.ArcProgressBar_maxProgress, 100)
        progressWidth = typedArray.getDimension(R.styleable.ArcProgressBar_progressWidthArc, 10f)
        arcRadius = typedArray.getDimension(R.styleable.ArcProgressBar_arcRadius, 100f)
        typedArray.recycle()

        // 设置画笔的线条末端
        progressPaint.strokeCap = Paint.Cap.ROUND // 设置线条末端为圆形
        backgroundPaint.strokeCap = Paint.Cap.ROUND // 设置线条末端为圆形
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 设置绘制中心
        canvas.translate(width / 2f, height - progressWidth / 2)

        // 绘制半圆弧背景
        backgroundPaint.color = progressBackgroundColor
        backgroundPaint.style = Paint.Style.STROKE
        backgroundPaint.strokeWidth = progressWidth
        // The origin now sits at the horizontal center, half a stroke above the bottom edge, so
        // starting at 180° and sweeping 180° draws the upper half, and the stroke ends touch the
        // bottom of the view.
        canvas.drawArc(arcBounds, 180f, 180f, false, backgroundPaint)

        // 绘制半圆弧进度条
        progressPaint.color = progressColor
        progressPaint.style = Paint.Style.STROKE
        progressPaint.strokeWidth = progressWidth
        // 根据进度计算扫过的角度
        val sweepAngle = (progress.toFloat() / maxProgress) * 180f
        canvas.drawArc(arcBounds, 180f, sweepAngle, false, progressPaint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // 计算绘制的矩形边界
        val radius = arcRadius - progressWidth / 2
        // A square centered on the translated origin, shrunk by half the stroke so the stroke's
        // outer edge lies at arcRadius: arcRadius 100 and width 10 give bounds -95..95. The bounds
        // are recomputed only here, so a later progressWidth change keeps the old rectangle until
        // the size changes.
        arcBounds[-radius, -radius, radius] = radius
    }

}
