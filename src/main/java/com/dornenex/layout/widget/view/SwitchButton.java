/*
 * Holds the checked state plus a float mProgress from 0 to 1 that controls all drawing. The track
 * color blends from the unchecked to the checked color and the thumb slides from the left end to
 * the right. setChecked stores the state, animates mProgress over 150 ms (or jumps if the view is
 * not attached) and then notifies the listener. The view is its own click listener, so a tap
 * toggles it.
 */
package com.dornenex.layout.widget.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * An on/off switch: a rounded track with a round thumb that slides over on a tap. Colours of the
 * checked track and the thumb can be set (setCheckedColor, setUncheckedColor, setThumbColor).
 */
public class SwitchButton extends View implements View.OnClickListener {

    /** Called when the switch is turned on or off (by a tap or by setChecked). */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton button, boolean isChecked);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mChecked;
    private float mProgress;
    private int mCheckedColor = Color.parseColor("#406DFF");
    private int mUncheckedColor = Color.parseColor("#DDDDDD");
    private int mThumbColor = Color.WHITE;
    private OnCheckedChangeListener mListener;
    private ValueAnimator mAnimator;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        // Registers this view as its click listener; calling setOnClickListener from outside
        // replaces it, and taps then stop toggling.
        super.setOnClickListener(this);
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        // Setting the same value does nothing: no animation and no callback.
        if (mChecked == checked) return;
        mChecked = checked;
        animateThumb();
        // The listener runs at once, before the thumb animation ends.
        if (mListener != null) mListener.onCheckedChanged(this, checked);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    public void setCheckedColor(int color) {
        mCheckedColor = color;
        invalidate();
    }

    public void setUncheckedColor(int color) {
        mUncheckedColor = color;
        invalidate();
    }

    public void setThumbColor(int color) {
        mThumbColor = color;
        invalidate();
    }

    @Override
    public void onClick(View v) {
        // A disabled switch ignores taps, but setChecked still works.
        if (isEnabled()) setChecked(!mChecked);
    }

    private void animateThumb() {
        // The running animation is cancelled and the new one starts from the current mProgress, so
        // reversing midway is smooth; e.g. unchecking at 0.4 animates from 0.4 to 0.
        if (mAnimator != null) mAnimator.cancel();
        float target = mChecked ? 1f : 0f;
        // Off the window, the animation is skipped and the thumb jumps to its end position.
        if (!isAttachedToWindow()) {
            mProgress = target;
            invalidate();
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mProgress, target);
        mAnimator.setDuration(150);
        mAnimator.addUpdateListener(animation -> {
            mProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Defaults to 48 x 28 dp; resolveSize uses an EXACTLY size as given and keeps the default
        // within an AT_MOST limit.
        int width = resolveSize(dp(48), widthMeasureSpec);
        int height = resolveSize(dp(28), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // A radius of half the height gives the track fully round ends.
        float radius = h / 2f;
        mRect.set(left, top, left + w, top + h);
        mPaint.setColor(blend(mUncheckedColor, mCheckedColor, mProgress));
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        float inset = h * 0.1f;
        // The thumb is inset by 10% of the height, e.g. h 60 gives track radius 30 and thumb
        // radius 24.
        float thumbRadius = radius - inset;
        // The thumb centre moves across w - 2 radius. Example: w 120, h 60 puts it at left + 30 at
        // progress 0 and at left + 90 at progress 1.
        float cx = left + radius + (w - 2 * radius) * mProgress;
        mPaint.setColor(mThumbColor);
        canvas.drawCircle(cx, top + radius, thumbRadius, mPaint);
    }

    private static int blend(int from, int to, float t) {
        // Each channel is blended linearly and truncated, e.g. halfway between 0 and 255 gives
        // 127.
        int a = (int) (Color.alpha(from) + (Color.alpha(to) - Color.alpha(from)) * t);
        int r = (int) (Color.red(from) + (Color.red(to) - Color.red(from)) * t);
        int g = (int) (Color.green(from) + (Color.green(to) - Color.green(from)) * t);
        int b = (int) (Color.blue(from) + (Color.blue(to) - Color.blue(from)) * t);
        return Color.argb(a, r, g, b);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
