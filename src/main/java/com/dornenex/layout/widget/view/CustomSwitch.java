/*
 * A Switch that swaps its thumb drawable with the checked state, using one drawable for checked
 * and one for unchecked, read from the CustomSwitch XML attributes or set later in code. Each
 * constructor, setChecked and both drawable setters end by calling updateThumbDrawable, so the
 * thumb is picked again after any of these changes.
 */
package com.dornenex.layout.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Switch;

import com.dornenex.layout.widget.R;

public class CustomSwitch extends Switch {

    public Drawable selectedDrawable;
    public Drawable unselectedDrawable;

    public CustomSwitch(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public CustomSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public CustomSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    public final void initAttributes(Context context, AttributeSet attrs) {
        // The one-argument constructor passes null attrs, so both drawables stay null and the
        // thumb is set to null until a setter supplies one.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomSwitch);

            selectedDrawable = typedArray.getDrawable(R.styleable.CustomSwitch_selectedDrawable);
            unselectedDrawable = typedArray.getDrawable(R.styleable.CustomSwitch_unselectedDrawable);

            typedArray.recycle();
        }
        updateThumbDrawable();
    }

    /**
     * This class calls it at construction, from the two setters and whenever the checked
     * state changes.
     */
    public final void updateThumbDrawable() {
        if (isChecked()) {
            setThumbDrawable(selectedDrawable);
        } else {
            setThumbDrawable(unselectedDrawable);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        // The superclass call comes first so that isChecked already reports the new state when the
        // thumb is chosen.
        super.setChecked(checked);
        updateThumbDrawable();
    }

    public void setSelectedDrawable(Drawable drawable) {
        selectedDrawable = drawable;
        updateThumbDrawable();
    }

    public void setUnselectedDrawable(Drawable drawable) {
        unselectedDrawable = drawable;
        updateThumbDrawable();
    }

}
