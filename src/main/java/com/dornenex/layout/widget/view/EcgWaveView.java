/*
 * Draws a repeating beat shape as a line and scrolls it by moving a phase offset on each animation
 * frame. An endless one-second ValueAnimator writes mPhase and invalidates the view. onDraw
 * samples beat() every 2 px at that offset, so the trace moves by one beat each second.
 * Visibility, attach and detach callbacks start and stop the animator, and start() creates at most
 * one.
 */
package com.dornenex.layout.widget.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A running heartbeat trace (P wave, QRS spike, T wave repeating), shown while the heart rate is
 * being measured. It runs while the view is visible and attached.
 */
public class EcgWaveView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private ValueAnimator mAnimator;
    private float mPhase;

    public EcgWaveView(Context context) {
        this(context, null);
    }

    public EcgWaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EcgWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(Color.parseColor("#FF5B5B"));
        mPaint.setStyle(Paint.Style.STROKE);
        // Converts 2 dp to pixels, so the line is equally thick on any screen density.
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density * 2f);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setWaveColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    /** Height of one beat at phase t (0..1 of a beat), -1..1. */
    private static float beat(float t) {
        // Each piece starts where the previous one ends, so the line has no jumps: 0.31 gives
        // -0.2, the spike peaks at 1.0 at t = 0.35, falls to -0.35 at 0.39 and is back at 0 by
        // 0.42; every other phase is flat 0.
        if (t > 0.10f && t < 0.20f) return (float) Math.sin((t - 0.10f) / 0.10f * Math.PI) * 0.15f;
        if (t > 0.28f && t < 0.31f) return -(t - 0.28f) / 0.03f * 0.2f;
        if (t >= 0.31f && t < 0.35f) return -0.2f + (t - 0.31f) / 0.04f * 1.2f;
        if (t >= 0.35f && t < 0.39f) return 1.0f - (t - 0.35f) / 0.04f * 1.35f;
        if (t >= 0.39f && t < 0.42f) return -0.35f + (t - 0.39f) / 0.03f * 0.35f;
        if (t > 0.55f && t < 0.75f) return (float) Math.sin((t - 0.55f) / 0.20f * Math.PI) * 0.3f;
        return 0f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Before layout the size is 0; drawing then would divide by a zero beat width.
        if (w == 0 || h == 0) return;
        // Two beats fit across the width; the max of 1 keeps the divisor non-zero, e.g. a 1 px
        // wide view gives 0.5, which is raised to 1.
        float beatWidth = Math.max(1f, w / 2f);
        float mid = h / 2f;
        float amplitude = h * 0.4f;
        // The path is reused across frames, so it is cleared first; otherwise each frame would
        // append to the last.
        mPath.reset();
        for (int x = 0; x <= w; x += 2) {
            // Example: w = 400 gives beatWidth 200; at x = 150 with phase 0.5, t = (0.75 + 0.5) %
            // 1 = 0.25.
            float t = ((x / beatWidth) + mPhase) % 1f;
            // Screen y grows downward, so positive heights are subtracted; the peak of 1.0 sits
            // 0.4 h above the middle.
            float y = mid - beat(t) * amplitude;
            if (x == 0) mPath.moveTo(x, y); else mPath.lineTo(x, y);
        }
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // isShown() also needs every ancestor to be visible and the view to be attached, so hiding
        // a parent stops the animation too.
        if (isShown()) start(); else stop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isShown()) start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling before detaching stops the update listener from invalidating a view that is
        // off the window; the null lets a later attach build a new animator.
        stop();
        super.onDetachedFromWindow();
    }

    private void start() {
        // Guards against a second animator when visibility and attach callbacks both fire.
        if (mAnimator != null) return;
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(1000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(a -> {
            // The value runs linearly from 0 to 1 and restarts at 0; beat() repeats with period 1,
            // so the restart shows no jump.
            mPhase = (float) a.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    private void stop() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }
}
