/*
 * A plain View whose background comes from its XML attributes: the constructor reads the ShapeView
 * attribute set, passes it with the defaults shared by every instance to a ShapeDrawableBuilder,
 * recycles the attributes, then has the builder apply its result as the background.
 */
package com.dornenex.layout.widget.shape.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.dornenex.layout.widget.R;

import unnamed.ShapeDefaults;
import unnamed.ShapeDrawableBuilder;

public class ShapeView extends View {
    public static final ShapeDefaults shapeDefaults;

    public final ShapeDrawableBuilder shapeDrawableBuilder;

    public ShapeDrawableBuilder getShapeDrawableBuilder() {
        return shapeDrawableBuilder;
    }


    public ShapeView(Context context) {
        this(context, null);
    }

    public ShapeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShapeView );

        // The builder has to read everything it needs from the TypedArray during this call, since
        // the array is recycled on the next line and can't be used after that.
        shapeDrawableBuilder = new ShapeDrawableBuilder(this, a, shapeDefaults);
        a.recycle();

        shapeDrawableBuilder.intoBackground();
    }

    static {
        shapeDefaults = new ShapeDefaults();
    }

}
