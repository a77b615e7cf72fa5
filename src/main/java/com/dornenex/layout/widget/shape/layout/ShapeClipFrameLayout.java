/*
 * Reads the ShapeView attributes once in the constructor and gives them to a ShapeDrawableBuilder,
 * which sets the view's background. The layout then clips its children to the view outline. The
 * builder stays public, through the field and the getter, so the shape can be changed in code
 * after inflation.
 */
package com.dornenex.layout.widget.shape.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import android.widget.FrameLayout;

import com.dornenex.layout.widget.R;

import unnamed.ShapeDefaults;
import unnamed.ShapeDrawableBuilder;

/**
 * FrameLayout whose background comes from shape attributes (R.styleable.ShapeView) and whose children
 * are clipped to that shape (rounded corners, oval).
 */
public class ShapeClipFrameLayout extends FrameLayout {

    /**
     * One ShapeDefaults instance, shared by every ShapeClipFrameLayout and passed to each one's
     * builder.
     */
    public static final ShapeDefaults shapeDefaults = new ShapeDefaults();

    public final ShapeDrawableBuilder shapeDrawableBuilder;

    public ShapeClipFrameLayout(Context context) {
        this(context, null);
    }

    public ShapeClipFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeClipFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShapeView);
        shapeDrawableBuilder = new ShapeDrawableBuilder(this, a, shapeDefaults);
        // The array is recycled right after the builder is constructed, so the builder must read
        // every attribute it needs in its constructor.
        a.recycle();

        shapeDrawableBuilder.intoBackground();
        // The default outline comes from the background set just above, so the children are
        // clipped to that shape.
        setClipToOutline(true);
    }

    public ShapeDrawableBuilder getShapeDrawableBuilder() {
        return shapeDrawableBuilder;
    }
}
