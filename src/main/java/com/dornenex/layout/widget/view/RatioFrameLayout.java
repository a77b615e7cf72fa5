/*
 * Reads a "w:h" string into two floats and, in onMeasure, replaces one incoming MeasureSpec with
 * an EXACTLY spec computed from the other before FrameLayout measures its children. If either part
 * is 0 or less, the ratio is off and measuring works as in a plain FrameLayout.
 */
package com.dornenex.layout.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dornenex.layout.widget.R;

/**
 * FrameLayout that keeps a width:height ratio (attribute sizeRatio, e.g. "16:9"): with one side
 * fixed by its parent, the other follows the ratio.
 */
public class RatioFrameLayout extends FrameLayout {

    private float mWidthRatio;
    private float mHeightRatio;

    public RatioFrameLayout(Context context) {
        this(context, null);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout);
        String ratio = a.getString(R.styleable.RatioFrameLayout_sizeRatio);
        a.recycle();
        // XML and code use the same parsing; a missing attribute gives null, which clears the
        // ratio.
        setSizeRatio(ratio);
    }

    /** "w:h", e.g. "16:9"; null or malformed removes the ratio. */
    public void setSizeRatio(String ratio) {
        mWidthRatio = 0;
        mHeightRatio = 0;
        if (ratio != null) {
            // "16:9" splits into two parts; "16" or "16:9:1" fail the length check and leave the
            // ratio off.
            String[] parts = ratio.split(":");
            if (parts.length == 2) {
                try {
                    mWidthRatio = Float.parseFloat(parts[0]);
                    mHeightRatio = Float.parseFloat(parts[1]);
                } catch (NumberFormatException ignored) {
                    // Both are reset so a half-parsed value, with a good first part and a bad
                    // second, is not kept.
                    mWidthRatio = 0;
                    mHeightRatio = 0;
                }
            }
        }
        // A new ratio changes the measured size, so a new layout pass is needed.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mWidthRatio > 0 && mHeightRatio > 0) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            // Width decides whenever it is exact or neither side is exact; height follows.
            // Example: width 320 at 16:9 gives 320 * 9 / 16 = 180.
            if (widthMode == MeasureSpec.EXACTLY || heightMode != MeasureSpec.EXACTLY) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int height = (int) (width * mHeightRatio / mWidthRatio);
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            } else {
                // Only the height is exact here, so the width follows it: 180 at 16:9 gives 320.
                int height = MeasureSpec.getSize(heightMeasureSpec);
                int width = (int) (height * mWidthRatio / mHeightRatio);
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
