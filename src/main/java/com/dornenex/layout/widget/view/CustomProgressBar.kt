/*
 * Replaces ProgressBar's own drawing with two rounded rectangles: a full-width track in the
 * background color and, over it, a bar from the left padding edge whose width follows
 * progress/max. Colors and corner radius come from the CustomProgressBar styleable at construction
 * and live in the two paints. onDraw does not call super, so any progress drawable the base class
 * holds is not shown.
 */
package com.dornenex.layout.widget.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ProgressBar
import com.dornenex.layout.widget.R

class CustomProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ProgressBar(context, attrs, defStyleAttr) {

    private val backgroundPaint =
        Paint(Paint.ANTI_ALIAS_FLAG)
    private val progressPaint =
        Paint(Paint.ANTI_ALIAS_FLAG)
    private val backgroundBounds = RectF()
    private val progressBounds = RectF()

    private var cornerRadius = 19.0f
    private var backgroundColor = Color.GRAY
    private var progressColor = Color.RED

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomProgressBar)
        // The 19 set on the field is always replaced here; without the attribute the radius is 0
        // and the corners are square.
        cornerRadius =
            typedArray.getDimension(R.styleable.CustomProgressBar_progressBarCornerRadius, 0f)
        backgroundColor = typedArray.getColor(
            R.styleable.CustomProgressBar_progressBarBackgroundColor, Color.GRAY
        )
        progressColor = typedArray.getColor(
            R.styleable.CustomProgressBar_progressBarProgressColor, Color.RED
        )
        typedArray.recycle()

        backgroundPaint.color = backgroundColor
        progressPaint.color = progressColor
    }

    override fun onDraw(canvas: Canvas) {
        backgroundBounds.set(
            paddingLeft.toFloat(), paddingTop.toFloat(),
            (width - paddingRight).toFloat(), (height - paddingBottom).toFloat()
        )
        canvas.drawRoundRect(backgroundBounds, cornerRadius, cornerRadius, backgroundPaint)

        // Scaled against the width inside the padding. Half progress on a 200 px wide
        // track gives 100 px.
        val progressWidth = (progress.toFloat() / max) * backgroundBounds.width()
        // The bar shares the track's top, bottom and left edge, so at progress 0 it has no width
        // and only the track shows.
        progressBounds.set(
            paddingLeft.toFloat(), paddingTop.toFloat(),
            paddingLeft.toFloat() + progressWidth, (height - paddingBottom).toFloat()
        )
        canvas.drawRoundRect(progressBounds, cornerRadius, cornerRadius, progressPaint)
    }

    /**
     * Updates both the stored color and the paint that onDraw uses, then redraws.
     */
    fun setProgressColor(color: Int) {
        progressColor = color
        progressPaint.color = color
        invalidate()
    }

}
