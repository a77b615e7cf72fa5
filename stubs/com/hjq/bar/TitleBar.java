// Stand-in for TitleBar (com.hjq.bar, getActivity TitleBar), which no registry here serves.
package com.hjq.bar;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hjq.bar.style.TitleBarStyle;

/**
 * A title bar: a left view (back), a centred title and a right view, with a bottom line. Clicks go to
 * the {@link OnTitleBarListener}. In a layout, the texts and icons can be given with the attributes
 * app:title, app:leftTitle, app:rightTitle, app:leftIcon, app:rightIcon and app:lineVisible.
 */
public class TitleBar extends FrameLayout implements View.OnClickListener {

    private static final String NS_APP = "http://schemas.android.com/apk/res-auto";

    private static ITitleBarStyle sDefaultStyle = new TitleBarStyle();

    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;
    private final View mLineView;
    private OnTitleBarListener mListener;

    public static void setDefaultStyle(ITitleBarStyle style) {
        sDefaultStyle = style;
    }

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ITitleBarStyle style = sDefaultStyle;
        int height = style.getTitleBarHeight(context);
        int padding = style.getChildHorizontalPadding(context);

        mLeftView = newChild(context, Gravity.START | Gravity.CENTER_VERTICAL, padding);
        mLeftView.setTextColor(style.getLeftTitleColor(context));
        mLeftView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getLeftTitleSize(context));

        mTitleView = newChild(context, Gravity.CENTER, padding);
        mTitleView.setTextColor(style.getTitleColor(context));
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getTitleSize(context));
        mTitleView.setSingleLine(true);
        mTitleView.setEllipsize(TextUtils.TruncateAt.END);

        mRightView = newChild(context, Gravity.END | Gravity.CENTER_VERTICAL, padding);
        mRightView.setTextColor(style.getRightTitleColor(context));
        mRightView.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.getRightTitleSize(context));

        mLineView = new View(context);
        mLineView.setBackgroundColor(style.getLineColor(context));
        addView(mLineView, new LayoutParams(LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM));

        setMinimumHeight(height);
        // Only these six attributes are read from the layout, by name in the app namespace. The
        // library also takes text colours, sizes, styles and a bar style from layout attributes,
        // and this stub ignores those.
        if (attrs != null) {
            CharSequence title = readText(context, attrs, "title");
            if (title != null) mTitleView.setText(title);
            CharSequence leftTitle = readText(context, attrs, "leftTitle");
            if (leftTitle != null) mLeftView.setText(leftTitle);
            CharSequence rightTitle = readText(context, attrs, "rightTitle");
            if (rightTitle != null) mRightView.setText(rightTitle);
            int leftIcon = attrs.getAttributeResourceValue(NS_APP, "leftIcon", 0);
            if (leftIcon != 0) setLeftIcon(context.getDrawable(leftIcon));
            int rightIcon = attrs.getAttributeResourceValue(NS_APP, "rightIcon", 0);
            if (rightIcon != 0) setRightIcon(context.getDrawable(rightIcon));
            setLineVisible(attrs.getAttributeBooleanValue(NS_APP, "lineVisible", style.isLineVisible(context)));
        } else {
            setLineVisible(style.isLineVisible(context));
        }
    }

    private TextView newChild(Context context, int gravity, int padding) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(padding, 0, padding, 0);
        view.setOnClickListener(this);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, gravity));
        return view;
    }

    private static CharSequence readText(Context context, AttributeSet attrs, String name) {
        int res = attrs.getAttributeResourceValue(NS_APP, name, 0);
        if (res != 0) return context.getText(res);
        return attrs.getAttributeValue(NS_APP, name);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getMinimumHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) return;
        if (v == mLeftView) {
            mListener.onLeftClick(this);
        } else if (v == mTitleView) {
            mListener.onTitleClick(this);
        } else if (v == mRightView) {
            mListener.onRightClick(this);
        }
    }

    public TitleBar setOnTitleBarListener(OnTitleBarListener listener) {
        mListener = listener;
        return this;
    }

    public TitleBar setChildHorizontalPadding(int leftHorizontalPadding, int titleHorizontalPadding, int rightHorizontalPadding) {
        mLeftView.setPadding(leftHorizontalPadding, 0, leftHorizontalPadding, 0);
        mTitleView.setPadding(titleHorizontalPadding, 0, titleHorizontalPadding, 0);
        mRightView.setPadding(rightHorizontalPadding, 0, rightHorizontalPadding, 0);
        return this;
    }

    public void setTitle(int id) {
        setTitle(getResources().getString(id));
    }

    public void setTitle(CharSequence text) {
        mTitleView.setText(text);
    }

    public CharSequence getTitle() {
        return mTitleView.getText();
    }

    /** Typeface style of the title ({@link Typeface#NORMAL}, {@link Typeface#BOLD}, ...). */
    public TitleBar setTitleStyle(int style) {
        mTitleView.setTypeface(Typeface.defaultFromStyle(style));
        return this;
    }

    public TitleBar setTitleColor(int color) {
        mTitleView.setTextColor(color);
        return this;
    }

    public TitleBar setRightTitleColor(int color) {
        mRightView.setTextColor(color);
        return this;
    }

    /** Size in sp. */
    public TitleBar setRightTitleSize(float size) {
        mRightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        return this;
    }

    public TitleBar setRightTitleStyle(int style) {
        mRightView.setTypeface(Typeface.defaultFromStyle(style));
        return this;
    }

    public TitleBar setLeftIcon(Drawable drawable) {
        mLeftView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        return this;
    }

    public TitleBar setRightIcon(Drawable drawable) {
        mRightView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        return this;
    }

    public TitleBar setLineVisible(boolean visible) {
        mLineView.setVisibility(visible ? VISIBLE : INVISIBLE);
        return this;
    }

    public TextView getLeftView() {
        return mLeftView;
    }

    public TextView getTitleView() {
        return mTitleView;
    }

    public TextView getRightView() {
        return mRightView;
    }

    public View getLineView() {
        return mLineView;
    }
}
