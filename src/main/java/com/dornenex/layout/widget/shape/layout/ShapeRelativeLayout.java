/*
 * Builds a RelativeLayout's background from ShapeView attributes through a ShapeDrawableBuilder
 * created in the constructor. The builder stays reachable through the public field and getter, so
 * the shape can be edited in code after inflation.
 */
package com.dornenex.layout.widget.shape.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import android.widget.RelativeLayout;

import com.dornenex.layout.widget.R;

import unnamed.ShapeDefaults;
import unnamed.ShapeDrawableBuilder;

/**
 * RelativeLayout whose background (and text colours) come from shape attributes (R.styleable.ShapeView)
 * and can be changed in code through its builders; see ShapeView.
 */
public class ShapeRelativeLayout extends RelativeLayout {

    /**
     * One ShapeDefaults object, shared by all ShapeRelativeLayout instances.
     */
    public static final ShapeDefaults shapeDefaults = new ShapeDefaults();

    public final ShapeDrawableBuilder shapeDrawableBuilder;

    public ShapeRelativeLayout(Context context) {
        this(context, null);
    }

    public ShapeRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShapeView);
        shapeDrawableBuilder = new ShapeDrawableBuilder(this, a, shapeDefaults);
        // Recycled once the builder is constructed, so the builder cannot read this array later.
        a.recycle();

        // Applies the shape as the background only after the builder is fully set up.
        shapeDrawableBuilder.intoBackground();
    }

    public ShapeDrawableBuilder getShapeDrawableBuilder() {
        return shapeDrawableBuilder;
    }
}
