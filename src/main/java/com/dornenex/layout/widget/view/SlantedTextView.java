/*
 * Draws a diagonal band across the top-right corner with text rotated 45 degrees along it. All
 * sizes are worked out again in each onDraw from the shorter side, so the band scales with the
 * view. The color and text setters invalidate so the change is drawn.
 */
package com.dornenex.layout.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A slanted corner ribbon (top-right corner of its parent) carrying a short text, e.g. the
 * server/debug label on the splash screen.
 */
public class SlantedTextView extends View {

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence mText = "";

    public SlantedTextView(Context context) {
        this(context, null);
    }

    public SlantedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlantedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBackgroundPaint.setColor(Color.parseColor("#FF4444"));
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    }

    public CharSequence getText() {
        return mText;
    }

    public void setText(CharSequence text) {
        // null is stored as empty text, so the toString() in onDraw always has a value.
        mText = text == null ? "" : text;
        invalidate();
    }

    public void setSlantedBackgroundColor(int color) {
        mBackgroundPaint.setColor(color);
        invalidate();
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The band is a third of the shorter side. Example: 90 x 90 gives band 30 and the shape
        // (30,0), (60,0), (90,30), (90,60).
        float band = Math.min(w, h) / 3f;
        Path path = new Path();
        path.moveTo(w - 2 * band, 0);
        path.lineTo(w - band, 0);
        path.lineTo(w, band);
        path.lineTo(w, 2 * band);
        path.close();
        canvas.drawPath(path, mBackgroundPaint);
        // save/restore keeps the rotation from affecting anything drawn later on this canvas.
        canvas.save();
        // The band's centre line runs from (w - 1.5 band, 0) to (w, 1.5 band); this point is its
        // midpoint.
        float cx = w - 0.75f * band;
        float cy = 0.75f * band;
        // A 45-degree clockwise turn about that point makes the baseline run parallel to the band.
        canvas.rotate(45, cx, cy);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // ascent is negative and descent positive, so subtracting their mean centres the text on
        // cy.
        canvas.drawText(mText.toString(), cx, cy - (fm.ascent + fm.descent) / 2f, mTextPaint);
        canvas.restore();
    }
}
