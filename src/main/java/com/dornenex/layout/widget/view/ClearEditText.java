/*
 * Adds a tap-to-clear icon in the end compound-drawable slot of a RegexEditText. The view
 * registers itself as its own touch, focus and text listener. The public setOnTouchListener and
 * setOnFocusChangeListener only store listeners, which its own handlers then call, so outside
 * listeners keep working. Focus changes and setClearDrawableEnable show the icon only when
 * clearing is enabled, the field has focus and the text is not empty. Text changes update it only
 * while focused.
 */
package com.dornenex.layout.widget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dornenex.layout.widget.R;

/**
 * EditText with a clear icon at its end, shown while it has focus and text; tapping the icon
 * empties the field. The icon can be switched off with setClearDrawableEnable(false).
 */
public class ClearEditText extends RegexEditText implements View.OnTouchListener, View.OnFocusChangeListener, TextWatcher {

    private final Drawable mClearDrawable;
    private boolean mClearEnabled = true;
    private View.OnTouchListener mTouchListener;
    private View.OnFocusChangeListener mFocusListener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Can be null; setDrawableVisible and onTouch both check for that before using it.
        mClearDrawable = ContextCompat.getDrawable(context, R.drawable.icon_delete);
        if (mClearDrawable != null) {
            mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        }
        // super calls are needed because this class's own overrides only store the listener and
        // would never register this view.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
        // The icon starts hidden until the field has focus and text.
        setDrawableVisible(false);
    }

    public void setClearDrawableEnable(boolean enable) {
        mClearEnabled = enable;
        setDrawableVisible(enable && hasFocus() && getText() != null && getText().length() > 0);
    }

    private void setDrawableVisible(boolean visible) {
        if (mClearDrawable == null) return;
        // onTouch tests the drawable's own visible flag, so the flag must match whether the icon
        // is attached.
        mClearDrawable.setVisible(visible, false);
        Drawable[] drawables = getCompoundDrawablesRelative();
        // The start, top and bottom drawables are kept and only the end slot changes. Relative
        // slots make the icon move to the left in RTL.
        setCompoundDrawablesRelative(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener listener) {
        // Stored rather than registered; onFocusChange forwards to it after updating the icon.
        mFocusListener = listener;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener listener) {
        // Stored rather than registered; onTouch calls it for any touch that does not clear the
        // text.
        mTouchListener = listener;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        setDrawableVisible(mClearEnabled && hasFocus && getText() != null && getText().length() > 0);
        if (mFocusListener != null) mFocusListener.onFocusChange(view, hasFocus);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (mClearDrawable != null && mClearDrawable.isVisible() && event.getAction() == MotionEvent.ACTION_UP) {
            int x = (int) event.getX();
            boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
            // In RTL the icon is on the left, so a tap within padding plus icon width from the
            // left counts. Otherwise the same width from the right counts: width 400, paddingEnd
            // 20 and icon 48 mean taps with x > 332 clear the text.
            boolean onIcon = rtl ? x < getPaddingLeft() + mClearDrawable.getIntrinsicWidth()
                    : x > getWidth() - getPaddingEnd() - mClearDrawable.getIntrinsicWidth();
            if (onIcon) {
                setText("");
                return true;
            }
        }
        // Without an outside listener this returns false, so the EditText still handles the touch
        // normally.
        return mTouchListener != null && mTouchListener.onTouch(view, event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // setText("") from onTouch also comes through here and hides the icon, because the length
        // is now 0.
        if (isFocused()) setDrawableVisible(mClearEnabled && s.length() > 0);
    }

    @Override
    public void afterTextChanged(Editable s) {}
}
