/*
 * Reads the ShapeView attributes and builds the image view's background through a
 * ShapeDrawableBuilder in the constructor. Only the background builder is used here. It stays
 * public through the field and getter so the shape can be changed in code later.
 */
package com.dornenex.layout.widget.shape.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.dornenex.layout.widget.R;

import unnamed.ShapeDefaults;
import unnamed.ShapeDrawableBuilder;

/**
 * AppCompatImageView whose background (and text colours) come from shape attributes (R.styleable.ShapeView)
 * and can be changed in code through its builders; see ShapeView.
 */
public class ShapeImageView extends AppCompatImageView {

    /**
     * Shared by every ShapeImageView instance and passed to each builder.
     */
    public static final ShapeDefaults shapeDefaults = new ShapeDefaults();

    public final ShapeDrawableBuilder shapeDrawableBuilder;

    public ShapeImageView(Context context) {
        this(context, null);
    }

    public ShapeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShapeView);
        shapeDrawableBuilder = new ShapeDrawableBuilder(this, a, shapeDefaults);
        // Recycled after the builder is constructed, so the builder must take all its values in
        // its constructor.
        a.recycle();

        // Sets the background only after the attributes have been read.
        shapeDrawableBuilder.intoBackground();
    }

    public ShapeDrawableBuilder getShapeDrawableBuilder() {
        return shapeDrawableBuilder;
    }
}
