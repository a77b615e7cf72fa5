/*
 * Reads an optional fixed width and height for compound drawables, sets every compound drawable's
 * bounds to that box, and sets the drawables again so the TextView picks up the new size. Both
 * sizes must be positive for anything to happen; zero or negative values leave the drawables at
 * their current bounds. Drawables set later are resized only when setDrawableSize runs again.
 */
package com.dornenex.layout.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dornenex.layout.widget.R;

/**
 * TextView whose compound drawables can be given a fixed size (attributes drawableWidth and
 * drawableHeight), instead of their intrinsic size.
 */
public class DrawableTextView extends AppCompatTextView {

    private int mDrawableWidth;
    private int mDrawableHeight;

    public DrawableTextView(Context context) {
        this(context, null);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DrawableTextView);
        // Defaults to 0, which leaves the drawables at their own size unless both attributes are
        // given.
        mDrawableWidth = a.getDimensionPixelSize(R.styleable.DrawableTextView_drawableWidth, 0);
        mDrawableHeight = a.getDimensionPixelSize(R.styleable.DrawableTextView_drawableHeight, 0);
        a.recycle();
        // Runs after the superclass constructor has set the drawables from XML, so those are the
        // ones resized.
        refreshDrawablesSize();
    }

    public void setDrawableSize(int width, int height) {
        mDrawableWidth = width;
        mDrawableHeight = height;
        refreshDrawablesSize();
    }

    private void refreshDrawablesSize() {
        // Both sizes must be positive, so setting just one of them changes nothing.
        if (mDrawableWidth <= 0 || mDrawableHeight <= 0) return;
        Drawable[] drawables = getCompoundDrawablesRelative();
        for (Drawable drawable : drawables) {
            // Aspect ratio is not kept: a 24x48 px box turns a square icon into a tall one.
            if (drawable != null) drawable.setBounds(0, 0, mDrawableWidth, mDrawableHeight);
        }
        // Setting the same drawables again makes the TextView apply the new bounds and re-measure.
        setCompoundDrawablesRelative(drawables[0], drawables[1], drawables[2], drawables[3]);
    }
}
