/*
 * Draws a translucent mask over the whole view with a rounded window cut out, plus a line moving
 * down that window while scanning. updateRange recomputes the window from the four margins and the
 * current size, both on each draw and in getRangeRatio, so the window follows size changes.
 * setScanning starts or cancels a repeating animator whose updates store the fraction and redraw,
 * and onDetachedFromWindow stops it.
 */
package com.dornenex.mvpbase.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.dornenex.layout.widget.R;

/**
 * A camera overlay: darkens everything but a rounded window (the scan/capture range), given by its
 * margins from the view's edges; while scanning, a line runs down the window. getRangeRatio gives
 * the window as fractions of the view, for cropping the camera image.
 */
public class MaskView extends View {

    /**
     * mMaskPaint takes maskColor, which defaults to black at alpha 153 of 255; mLinePaint draws
     * the white scan line, 2dp wide.
     */
    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRange = new RectF();
    private float mCornerRadius;
    private float mRangeLeft, mRangeTop, mRangeRight, mRangeBottom;
    private ValueAnimator mScanAnimator;
    private float mScanFraction;

    public MaskView(Context context) {
        this(context, null);
    }

    public MaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaskView);
        mCornerRadius = a.getDimension(R.styleable.MaskView_cornerRadius, 0f);
        mMaskPaint.setColor(a.getColor(R.styleable.MaskView_maskColor, Color.argb(153, 0, 0, 0)));
        mRangeLeft = a.getDimension(R.styleable.MaskView_rangeLeft, 0f);
        mRangeTop = a.getDimension(R.styleable.MaskView_rangeTop, 0f);
        mRangeRight = a.getDimension(R.styleable.MaskView_rangeRight, 0f);
        mRangeBottom = a.getDimension(R.styleable.MaskView_rangeBottom, 0f);
        a.recycle();
        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2f);
    }

    /** Distances (px) of the window from the left, top, right and bottom edges. */
    public void setRangeMargins(float left, float top, float right, float bottom) {
        mRangeLeft = left;
        mRangeTop = top;
        mRangeRight = right;
        mRangeBottom = bottom;
        invalidate();
    }

    /** The window as fractions of the view size {left, top, right, bottom}; null before layout. */
    public RectF getRangeRatio() {
        // Returns null while either size is zero, which also keeps the divisions below from
        // dividing by zero.
        if (getWidth() == 0 || getHeight() == 0) return null;
        updateRange();
        // Example: a 1080x1920 view with margins 90, 480, 90, 720 has its window at
        // (90,480)-(990,1200), giving ratios of about 0.083, 0.25, 0.917 and 0.625.
        return new RectF(mRange.left / getWidth(), mRange.top / getHeight(),
                mRange.right / getWidth(), mRange.bottom / getHeight());
    }

    /** Runs (or stops) the scan line. */
    public void setScanning(boolean scanning) {
        if (scanning) {
            // Starting again while already scanning keeps the running animator.
            if (mScanAnimator != null) return;
            mScanAnimator = ValueAnimator.ofFloat(0f, 1f);
            // Each sweep takes 2000 ms at linear speed and repeats forever, restarting at the
            // window top each time.
            mScanAnimator.setDuration(2000);
            mScanAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mScanAnimator.setInterpolator(new LinearInterpolator());
            mScanAnimator.addUpdateListener(animation -> {
                mScanFraction = (float) animation.getAnimatedValue();
                invalidate();
            });
            mScanAnimator.start();
        } else if (mScanAnimator != null) {
            mScanAnimator.cancel();
            mScanAnimator = null;
            // Redraws once more so the line disappears; mScanFraction keeps its last value but is
            // drawn only while an animator exists.
            invalidate();
        }
    }

    private void updateRange() {
        // Right and bottom are margins, so they are subtracted from the current width and height;
        // padding is not taken into account.
        mRange.set(mRangeLeft, mRangeTop, getWidth() - mRangeRight, getHeight() - mRangeBottom);
    }

    @Override
    protected void onDetachedFromWindow() {
        setScanning(false);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateRange();
        Path mask = new Path();
        mask.setFillType(Path.FillType.EVEN_ODD);
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        // EVEN_ODD leaves the window unfilled, so only the area around it is darkened.
        mask.addRoundRect(mRange, mCornerRadius, mCornerRadius, Path.Direction.CW);
        canvas.drawPath(mask, mMaskPaint);
        if (mScanAnimator != null) {
            float y = mRange.top + mRange.height() * mScanFraction;
            // The line is inset by the corner radius at both ends so it stays inside the rounded
            // corners; at fraction 0.5 it sits halfway down the window.
            canvas.drawLine(mRange.left + mCornerRadius, y, mRange.right - mCornerRadius, y, mLinePaint);
        }
    }
}
