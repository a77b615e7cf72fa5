/*
 * Draws a hue/saturation wheel and keeps the current pick in one HSV array whose brightness is
 * held at 1. onSizeChanged derives the centre, radius and wheel shader from the view size.
 * onTouchEvent turns a finger position into hue (the angle) and saturation (the distance over the
 * radius). onDraw maps that HSV back to a selector position, so both directions must use the same
 * angle convention. setInitialColor and each handled touch end in notifyListener, which wraps
 * getColor() in a new ColorEnvelope.
 */
package com.dornenex.layout.widget.colorpickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour wheel: hue around the circle, saturation from the white centre to the rim. Touching or
 * dragging picks the colour under the finger (full brightness) and tells the listener.
 */
public class ColorPickerView extends View {

    private final Paint mWheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorEnvelopeListener mListener;
    /**
     * Hue in degrees in [0, 360), saturation in [0, 1], and brightness held at 1; touch handling,
     * drawing and getColor all read this one array.
     */
    private final float[] mHsv = {0f, 0f, 1f};
    private float mRadius;
    private float mCenterX;
    private float mCenterY;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSelectorPaint.setStyle(Paint.Style.STROKE);
        // Stroke of 3 dp. The selector ring's radius is three stroke widths, and onSizeChanged
        // takes the same amount off the wheel radius so the ring stays inside the view.
        mSelectorPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 3f);
        mSelectorPaint.setColor(Color.WHITE);
    }

    public void setColorListener(ColorEnvelopeListener listener) {
        mListener = listener;
    }

    /** Puts the selector on the given colour (its hue and saturation) and reports it. */
    public void setInitialColor(int color) {
        Color.colorToHSV(color, mHsv);
        // Brightness is dropped because the wheel only holds full-brightness colours, so dark red
        // (128, 0, 0) is placed, and reported, as pure red.
        mHsv[2] = 1f;
        invalidate();
        notifyListener(false);
    }

    public int getColor() {
        return Color.HSVToColor(mHsv);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mCenterX = w / 2f;
        mCenterY = h / 2f;
        // Example: a 300x200 px view at density 2 has a 6 px stroke, so the radius is 100 - 18 =
        // 82. Math.max keeps the radius at least 1 on very small views.
        mRadius = Math.max(1f, Math.min(w, h) / 2f - mSelectorPaint.getStrokeWidth() * 3);
        // There are 13 stops 30 degrees apart, with hues 0 (360 % 360), 330, ..., 30, 0, so the
        // sweep starts and ends on red. Hues run downward because SweepGradient turns clockwise on
        // screen, while hue here grows counter-clockwise to match atan2(-dy, dx) in onTouchEvent.
        int[] hues = new int[13];
        for (int i = 0; i < hues.length; i++) {
            hues[i] = Color.HSVToColor(new float[]{(360f - i * 30f) % 360f, 1f, 1f});
        }
        Shader sweep = new SweepGradient(mCenterX, mCenterY, hues, null);
        // White at the centre fades to transparent at the rim and is laid over the hues, giving
        // saturation 0 in the middle and 1 at the edge.
        Shader radial = new RadialGradient(mCenterX, mCenterY, mRadius, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP);
        mWheelPaint.setShader(new ComposeShader(sweep, radial, PorterDuff.Mode.SRC_OVER));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(mCenterX, mCenterY, mRadius, mWheelPaint);
        // The hue is negated because the canvas y axis points down; that turns the
        // counter-clockwise hue angle back into screen coordinates. Saturation scales the distance
        // from the centre.
        double angle = Math.toRadians(-mHsv[0]);
        float x = mCenterX + (float) (Math.cos(angle) * mHsv[1] * mRadius);
        float y = mCenterY + (float) (Math.sin(angle) * mHsv[1] * mRadius);
        canvas.drawCircle(x, y, mSelectorPaint.getStrokeWidth() * 3, mSelectorPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP: {
                // Stops scrolling parents from taking over a drag that started on the wheel.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                float dx = event.getX() - mCenterX;
                float dy = event.getY() - mCenterY;
                double distance = Math.sqrt(dx * dx + dy * dy);
                // Negating dy gives the counter-clockwise angle in (-180, 180]. Negative angles
                // wrap into [0, 360): a touch straight above the centre (dx 0, dy -50) gives 90.
                float hue = (float) Math.toDegrees(Math.atan2(-dy, dx));
                mHsv[0] = hue < 0 ? hue + 360f : hue;
                // Distance beyond the rim is clamped to 1, so dragging outside the wheel picks the
                // rim colour at that angle.
                mHsv[1] = (float) Math.min(1.0, distance / mRadius);
                mHsv[2] = 1f;
                invalidate();
                notifyListener(true);
                // Release is reported as a click, so click listeners and accessibility see the
                // touch.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) performClick();
                return true;
            }
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void notifyListener(boolean fromUser) {
        // Builds a new envelope on each call. The listener hears every move event, even when the
        // colour has not changed.
        if (mListener != null) mListener.onColorSelected(new ColorEnvelope(getColor()), fromUser);
    }
}
