/*
 * Clips the ImageView's drawing to one half of the view, chosen by a mode from the halfMode
 * attribute or from setHalfMode. The constructor reads the mode, setHalfMode stores it and
 * redraws, and onDraw clips the canvas before the normal image drawing. The view keeps its full
 * size, and the other half is left undrawn.
 */
package com.dornenex.mvpbase.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.dornenex.layout.widget.R;

/**
 * ImageView that shows only one half of its image (attribute halfMode: 0 the whole image, 1 the
 * top half, 2 the bottom half, 3 the left half, 4 the right half), e.g. a device picture peeking
 * out from a card edge.
 */
public class HalfImageView extends AppCompatImageView {

    public static final int HALF_NONE = 0;
    public static final int HALF_TOP = 1;
    public static final int HALF_BOTTOM = 2;
    public static final int HALF_LEFT = 3;
    public static final int HALF_RIGHT = 4;

    private int mHalfMode;

    public HalfImageView(Context context) {
        this(context, null);
    }

    public HalfImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HalfImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HalfImageView);
        // Defaults to HALF_NONE when the attribute is absent; the TypedArray is recycled right
        // after reading.
        mHalfMode = a.getInt(R.styleable.HalfImageView_halfMode, HALF_NONE);
        a.recycle();
    }

    public void setHalfMode(int halfMode) {
        mHalfMode = halfMode;
        invalidate();
    }

    public int getHalfMode() {
        return mHalfMode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        int save = canvas.save();
        // The halves are of the view bounds, not of the image: a 200x101 view in HALF_TOP clips to
        // (0,0)-(200,50.5). Any value other than 1 to 4 draws the whole view.
        switch (mHalfMode) {
            case HALF_TOP:
                canvas.clipRect(0, 0, w, h / 2f);
                break;
            case HALF_BOTTOM:
                canvas.clipRect(0, h / 2f, w, h);
                break;
            case HALF_LEFT:
                canvas.clipRect(0, 0, w / 2f, h);
                break;
            case HALF_RIGHT:
                canvas.clipRect(w / 2f, 0, w, h);
                break;
            default:
                break;
        }
        super.onDraw(canvas);
        // Restoring removes the clip, so nothing drawn after this view is affected.
        canvas.restoreToCount(save);
    }
}
