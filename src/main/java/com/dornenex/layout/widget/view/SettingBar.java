/*
 * Builds the whole row in code: a FrameLayout holding a horizontal LinearLayout with two
 * TextViews, plus a 1 px line pinned to its bottom. The styled attributes are read only after the
 * children exist, because each setter writes straight into a child view. Setters return this, so
 * calls can be chained. The getters hand out the child views for changes the setters do not cover.
 */
package com.dornenex.layout.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dornenex.layout.widget.R;

/**
 * A settings row: a label on the left, a value (or hint) on the right, optional icons on either side
 * and a divider line at the bottom. Attributes: bar_leftText, bar_rightText, bar_rightHint,
 * bar_leftTextColor, bar_rightTextColor, bar_leftDrawable, bar_rightDrawable, bar_lineVisible.
 */
public class SettingBar extends FrameLayout {

    private final LinearLayout mMainLayout;
    private final TextView mLeftView;
    private final TextView mRightView;
    private final View mLineView;

    public SettingBar(Context context) {
        this(context, null);
    }

    public SettingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The same 16 dp pads the row's sides and insets the line, so the line lines up with the
        // text.
        int padding = dp(16);

        mMainLayout = new LinearLayout(context);
        mMainLayout.setOrientation(LinearLayout.HORIZONTAL);
        mMainLayout.setGravity(Gravity.CENTER_VERTICAL);
        mMainLayout.setPadding(padding, dp(12), padding, dp(12));

        mLeftView = new TextView(context);
        mLeftView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        mLeftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mLeftView.setTextColor(Color.parseColor("#333333"));
        mLeftView.setCompoundDrawablePadding(dp(10));
        // Width 0 with weight 1: LinearLayout measures the unweighted right view first, and the
        // label gets the space that is left, which pushes the value to the end.
        mMainLayout.addView(mLeftView, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        mRightView = new TextView(context);
        mRightView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        mRightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mRightView.setTextColor(Color.parseColor("#999999"));
        mRightView.setCompoundDrawablePadding(dp(10));
        mMainLayout.addView(mRightView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Centred vertically, so the row stays in the middle if the bar is given more height than
        // its content.
        addView(mMainLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));

        mLineView = new View(context);
        mLineView.setBackgroundColor(Color.parseColor("#ECECEC"));
        // Height 1 is raw pixels, not dp, so the line is one pixel thick on any density.
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM);
        lineParams.leftMargin = padding;
        lineParams.rightMargin = padding;
        // Added after the row, so the line is drawn over it at the bottom edge.
        addView(mLineView, lineParams);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingBar);
        // The hasValue checks keep the defaults set in code when an attribute is missing; e.g.
        // without bar_leftTextColor the label keeps the color set above.
        if (a.hasValue(R.styleable.SettingBar_bar_leftText)) setLeftText(a.getString(R.styleable.SettingBar_bar_leftText));
        if (a.hasValue(R.styleable.SettingBar_bar_rightText)) setRightText(a.getString(R.styleable.SettingBar_bar_rightText));
        if (a.hasValue(R.styleable.SettingBar_bar_rightHint)) setRightHint(a.getString(R.styleable.SettingBar_bar_rightHint));
        if (a.hasValue(R.styleable.SettingBar_bar_leftTextColor)) setLeftTextColor(a.getColor(R.styleable.SettingBar_bar_leftTextColor, 0));
        if (a.hasValue(R.styleable.SettingBar_bar_rightTextColor)) setRightTextColor(a.getColor(R.styleable.SettingBar_bar_rightTextColor, 0));
        if (a.hasValue(R.styleable.SettingBar_bar_leftDrawable)) setLeftIcon(a.getDrawable(R.styleable.SettingBar_bar_leftDrawable));
        if (a.hasValue(R.styleable.SettingBar_bar_rightDrawable)) setRightIcon(a.getDrawable(R.styleable.SettingBar_bar_rightDrawable));
        // The line is shown unless bar_lineVisible is false.
        setLineVisible(a.getBoolean(R.styleable.SettingBar_bar_lineVisible, true));
        a.recycle();
    }

    public SettingBar setLeftText(int id) {
        // The id must name a string resource, or getString throws.
        return setLeftText(getResources().getString(id));
    }

    public SettingBar setLeftText(CharSequence text) {
        mLeftView.setText(text);
        return this;
    }

    public CharSequence getLeftText() {
        return mLeftView.getText();
    }

    public SettingBar setRightText(int id) {
        return setRightText(getResources().getString(id));
    }

    public SettingBar setRightText(CharSequence text) {
        mRightView.setText(text);
        return this;
    }

    public CharSequence getRightText() {
        return mRightView.getText();
    }

    public SettingBar setRightHint(CharSequence hint) {
        mRightView.setHint(hint);
        return this;
    }

    public SettingBar setLeftTextColor(int color) {
        mLeftView.setTextColor(color);
        return this;
    }

    public SettingBar setRightTextColor(int color) {
        mRightView.setTextColor(color);
        return this;
    }

    public SettingBar setLeftIcon(int id) {
        return setLeftIcon(ContextCompat.getDrawable(getContext(), id));
    }

    public SettingBar setLeftIcon(Drawable drawable) {
        // Sets all four compound drawables of the label, so any top, end or bottom drawable set
        // through getLeftView is cleared; intrinsic bounds size the icon to the drawable.
        mLeftView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        return this;
    }

    public SettingBar setRightIcon(int id) {
        return setRightIcon(ContextCompat.getDrawable(getContext(), id));
    }

    public SettingBar setRightIcon(Drawable drawable) {
        // Passing null removes the icon; the label's start, top and bottom slots on this view are
        // cleared too.
        mRightView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
        return this;
    }

    public SettingBar setLineVisible(boolean visible) {
        // GONE also frees the line's space in the layout.
        mLineView.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public LinearLayout getMainLayout() {
        return mMainLayout;
    }

    public TextView getLeftView() {
        return mLeftView;
    }

    public TextView getRightView() {
        return mRightView;
    }

    public View getLineView() {
        return mLineView;
    }

    private int dp(float value) {
        // The int cast truncates, e.g. 10 dp at density 2.625 gives 26.25, which becomes 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
