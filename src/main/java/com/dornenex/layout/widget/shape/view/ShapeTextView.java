/*
 * Reads the ShapeView attributes once and gives the same TypedArray to a background builder and a
 * text-colour builder. Both are applied in the constructor, and both stay public through fields
 * and getters for changes made in code after inflation.
 */
package com.dornenex.layout.widget.shape.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.dornenex.layout.widget.R;

import unnamed.ShapeDefaults;
import unnamed.ShapeDrawableBuilder;
import unnamed.TextColorBuilder;

/**
 * AppCompatTextView whose background (and text colours) come from shape attributes (R.styleable.ShapeView)
 * and can be changed in code through its builders; see ShapeView.
 */
public class ShapeTextView extends AppCompatTextView {

    /**
     * Defaults shared by all ShapeTextView instances and passed to both builders.
     */
    public static final ShapeDefaults shapeDefaults = new ShapeDefaults();

    public final ShapeDrawableBuilder shapeDrawableBuilder;

    public final TextColorBuilder textColorBuilder;

    public TextColorBuilder getTextColorBuilder() {
        return textColorBuilder;
    }

    public ShapeTextView(Context context) {
        this(context, null);
    }

    public ShapeTextView(Context context, AttributeSet attrs) {
        // Uses textViewStyle as the default so the theme's text appearance still applies.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ShapeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShapeView);
        shapeDrawableBuilder = new ShapeDrawableBuilder(this, a, shapeDefaults);
        textColorBuilder = new TextColorBuilder(this, a, shapeDefaults);
        // Recycled only after both builders are created, since both read from it.
        a.recycle();

        shapeDrawableBuilder.intoBackground();
        // Text colours are applied after the background.
        textColorBuilder.intoTextColor();
    }

    public ShapeDrawableBuilder getShapeDrawableBuilder() {
        return shapeDrawableBuilder;
    }
}
