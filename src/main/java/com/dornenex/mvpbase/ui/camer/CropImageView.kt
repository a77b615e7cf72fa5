/*
 * Shows a bitmap scaled to fit and centered, darkens the image outside a movable crop box of fixed
 * aspect ratio, and cuts the matching region out of the full-size bitmap. layoutCrop recomputes
 * imageRect and cropRect whenever the bitmap, the ratio or the view size changes, which also
 * recenters the box. onTouchEvent moves the box within imageRect, and croppedBitmap maps it back
 * to bitmap pixels.
 */
package com.dornenex.mvpbase.ui.camer

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

/**
 * 裁剪视图：图片按比例居中显示，上面一个固定宽高比的裁剪框，手指拖动移动裁剪框；
 * croppedBitmap 返回裁剪框下的原图区域。
 */
class CropImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    /**
     * Holds only bitmaps given through setImageBitmap; croppedBitmap reads from it at full
     * resolution.
     */
    private var bitmap: Bitmap? = null
    private var aspectX = 1
    private var aspectY = 1

    /** 图片在视图中的显示区域 */
    private val imageRect = RectF()
    /** 裁剪框（视图坐标） */
    private val cropRect = RectF()

    private val maskPaint = Paint().apply { color = Color.parseColor("#99000000") }
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2f * resources.displayMetrics.density
    }
    private val maskPath = Path()

    private var lastX = 0f
    private var lastY = 0f

    init {
        scaleType = ScaleType.FIT_CENTER
    }

    override fun setImageBitmap(bm: Bitmap?) {
        bitmap = bm
        super.setImageBitmap(bm)
        layoutCrop()
    }

    fun setAspectRatio(x: Int, y: Int) {
        aspectX = x
        aspectY = y
        layoutCrop()
    }

    /** 裁剪框下的原图区域；未加载图片时为 null */
    val croppedBitmap: Bitmap?
        get() {
            val source = bitmap ?: return null
            if (imageRect.isEmpty || cropRect.isEmpty) return null
            // FIT_CENTER keeps the aspect ratio, so one factor serves both axes: a 2000x1000
            // bitmap shown 1000 wide gives 2.
            val scale = source.width / imageRect.width()
            // Continuing the example, a box at (250,150)-(750,650) over an image starting at
            // (0,150) gives left 500, top 0 and a 1000x1000 region. The coerceIn bounds keep the
            // region inside the bitmap even after float truncation.
            val left = ((cropRect.left - imageRect.left) * scale).toInt().coerceIn(0, source.width - 1)
            val top = ((cropRect.top - imageRect.top) * scale).toInt().coerceIn(0, source.height - 1)
            val width = (cropRect.width() * scale).toInt().coerceIn(1, source.width - left)
            val height = (cropRect.height() * scale).toInt().coerceIn(1, source.height - top)
            return Bitmap.createBitmap(source, left, top, width, height)
        }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        layoutCrop()
    }

    /** 计算图片显示区域，并把裁剪框放在其中间，取该比例下最大的尺寸 */
    private fun layoutCrop() {
        val source = bitmap
        val viewW = (width - paddingLeft - paddingRight).toFloat()
        val viewH = (height - paddingTop - paddingBottom).toFloat()
        if (source == null || viewW <= 0 || viewH <= 0) {
            imageRect.setEmpty()
            cropRect.setEmpty()
            invalidate()
            return
        }
        // Example: a 1000x800 content area and a 2000x1000 bitmap give scale min(0.5, 0.8) = 0.5,
        // so the image is 1000x500 at (0,150).
        val scale = minOf(viewW / source.width, viewH / source.height)
        val imgW = source.width * scale
        val imgH = source.height * scale
        val imgLeft = paddingLeft + (viewW - imgW) / 2
        val imgTop = paddingTop + (viewH - imgH) / 2
        imageRect.set(imgLeft, imgTop, imgLeft + imgW, imgTop + imgH)

        val ratio = aspectX.toFloat() / aspectY.toFloat()
        // The box starts at the full image width and falls back to the full height when too tall.
        // At ratio 1, the 1000 wide image gives 1000x1000, taller than 500, so the box becomes
        // 500x500 and is centered at (250,150)-(750,650).
        var cropW = imgW
        var cropH = cropW / ratio
        if (cropH > imgH) {
            cropH = imgH
            cropW = cropH * ratio
        }
        val cx = imageRect.centerX()
        val cy = imageRect.centerY()
        cropRect.set(cx - cropW / 2, cy - cropH / 2, cx + cropW / 2, cy + cropH / 2)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (cropRect.isEmpty) return
        maskPath.reset()
        // With EVEN_ODD the overlap of the two rectangles stays unfilled, so only the image area
        // outside the crop box is darkened.
        maskPath.fillType = Path.FillType.EVEN_ODD
        maskPath.addRect(imageRect, Path.Direction.CW)
        maskPath.addRect(cropRect, Path.Direction.CW)
        canvas.drawPath(maskPath, maskPaint)
        canvas.drawRect(cropRect, framePaint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Before layout, or without a bitmap, the default touch handling applies.
        if (cropRect.isEmpty) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                // 裁剪框只在图片区域内移动
                val dx = (event.x - lastX).coerceIn(imageRect.left - cropRect.left, imageRect.right - cropRect.right)
                val dy = (event.y - lastY).coerceIn(imageRect.top - cropRect.top, imageRect.bottom - cropRect.bottom)
                // Clamping example: a box at 250..750 inside an image at 0..1000 can move between
                // -250 and 250, so a 400 px drag moves it 250. lastX and lastY follow the finger
                // even when the move is clamped.
                cropRect.offset(dx, dy)
                lastX = event.x
                lastY = event.y
                invalidate()
            }
        }
        // Consuming every event, ACTION_DOWN included, keeps the following MOVE events coming to
        // this view.
        return true
    }
}
