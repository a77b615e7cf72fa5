/*
 * Adds a tappable eye icon at the end of a RegexEditText that switches between masked and plain
 * text. The view is its own touch listener; a listener set from outside is stored in
 * mTouchListener and gets every event the icon does not consume. mCurrentDrawable holds the state
 * (the closed-eye drawable means masked), and refreshDrawable puts it, or nothing, into the end
 * slot according to drawableShown. A text watcher reruns refreshDrawable on each edit, so the icon
 * appears once text arrives and goes away when the field is emptied, unless it is forced on.
 */
package com.dornenex.layout.widget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dornenex.layout.widget.R;

/**
 * Password field with an eye icon at its end that shows or hides the password. The icon appears
 * once setVisibleDrawableVisible(true) is called or the field has text.
 */
public class PasswordEditText extends RegexEditText implements View.OnTouchListener {

    private final Drawable mVisibleDrawable;
    private final Drawable mInvisibleDrawable;
    private Drawable mCurrentDrawable;
    private boolean mAlwaysShowDrawable;
    private View.OnTouchListener mTouchListener;

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Bounds are needed because setCompoundDrawablesRelative draws with the drawable's own
        // bounds, and without them the icon would not show.
        mVisibleDrawable = bounded(ContextCompat.getDrawable(context, R.drawable.pwd_open_eye_icon));
        mInvisibleDrawable = bounded(ContextCompat.getDrawable(context, R.drawable.pwd_close_eye_icon));
        mCurrentDrawable = mInvisibleDrawable;
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setTransformationMethod(PasswordTransformationMethod.getInstance());
        // Calls super directly, because the override below only stores the listener and would not
        // attach this view.
        super.setOnTouchListener(this);
        addTextChangedListener(new android.text.TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshDrawable();
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {}
        });
        // The watcher fires only on later changes, so the starting state is applied here once.
        refreshDrawable();
    }

    private static Drawable bounded(Drawable drawable) {
        if (drawable != null) drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    /** Shows the eye icon even while the field is empty. */
    public void setVisibleDrawableVisible(boolean visible) {
        mAlwaysShowDrawable = visible;
        refreshDrawable();
    }

    private boolean drawableShown() {
        return mAlwaysShowDrawable || (getText() != null && getText().length() > 0);
    }

    private void refreshDrawable() {
        // Only the end slot (index 2) is replaced; start, top and bottom drawables already set are
        // passed back unchanged.
        Drawable[] drawables = getCompoundDrawablesRelative();
        setCompoundDrawablesRelative(drawables[0], drawables[1], drawableShown() ? mCurrentDrawable : null, drawables[3]);
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        mTouchListener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only ACTION_UP toggles, so down and move events still reach the outside listener and the
        // normal text handling.
        if (mCurrentDrawable != null && drawableShown() && event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
            // The hit area is one icon width inside the end padding; in RTL the end is on the
            // left. Example: width 600, paddingEnd 20, icon 48 means x > 532 toggles.
            boolean onIcon = rtl ? x < getPaddingStart() + mCurrentDrawable.getIntrinsicWidth()
                    : x > getWidth() - getPaddingEnd() - mCurrentDrawable.getIntrinsicWidth();
            if (onIcon) {
                togglePasswordVisible();
                return true;
            }
        }
        // Returning false lets the EditText's own touch handling run for taps away from the icon.
        return mTouchListener != null && mTouchListener.onTouch(view, event);
    }

    private void togglePasswordVisible() {
        // The cursor end is saved so it can be put back after the transformation change; the
        // bounds check keeps setSelection within the text.
        int selection = getSelectionEnd();
        if (mCurrentDrawable == mInvisibleDrawable) {
            mCurrentDrawable = mVisibleDrawable;
            // HideReturnsTransformationMethod shows the characters in plain form.
            setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mCurrentDrawable = mInvisibleDrawable;
            setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        refreshDrawable();
        if (selection >= 0 && getText() != null && selection <= getText().length()) setSelection(selection);
    }
}
