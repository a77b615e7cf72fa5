package com.dornenex.mvpbase.basedialog.builder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;

import com.dornenex.mvpbase.R;
import com.dornenex.mvpbase.basedialog.BaseDialog;

/**
 * Common dialog shell: a title, a content slot and cancel/confirm buttons
 * (layout dialog_common_ui_layout). Subclasses put their own layout into the content slot and
 * handle the button clicks in onClick.
 */
public class DialogBuilder<B extends DialogBuilder<?>> extends BaseDialog.DialogHandle<B> {

    private boolean autoDismiss = true;

    private final ViewGroup containerLayout;
    private final TextView titleView;
    private final TextView cancelView;
    private final TextView confirmView;

    public DialogBuilder(Context context) {
        super(context);
        super.setContentView(R.layout.dialog_common_ui_layout);
        containerLayout = findViewById(R.id.mDialogContainerFL);
        titleView = findViewById(R.id.mDialogTitleTV);
        cancelView = findViewById(R.id.mCommonDialogCancelACB);
        confirmView = findViewById(R.id.mCommonDialogConfirmACB);
        setOnClickListener(cancelView, confirmView);
    }

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }

    /**
     * In this shell a layout goes into the content slot, the same as setCustomView.
     */
    @Override
    public B setContentView(@LayoutRes int id) {
        return setCustomView(id);
    }

    public B setCustomView(@LayoutRes int id) {
        return setCustomView(LayoutInflater.from(getContext()).inflate(id, containerLayout, false));
    }

    public B setCustomView(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        containerLayout.removeAllViews();
        containerLayout.addView(view);
        return self();
    }

    public B setTitle(@StringRes int id) {
        return setTitle(getString(id));
    }

    /**
     * An empty title hides the title row.
     */
    public B setTitle(CharSequence text) {
        titleView.setText(text);
        titleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return self();
    }

    public B setCancel(@StringRes int id) {
        return setCancel(getString(id));
    }

    /**
     * An empty text hides the cancel button.
     */
    public B setCancel(CharSequence text) {
        cancelView.setText(text);
        cancelView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return self();
    }

    /** Shows only the confirm button. */
    public B hideCancel() {
        return setCancel("");
    }

    public B setConfirm(@StringRes int id) {
        return setConfirm(getString(id));
    }

    /**
     * An empty text hides the confirm button.
     */
    public B setConfirm(CharSequence text) {
        confirmView.setText(text);
        confirmView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return self();
    }

    public B setAutoDismiss(boolean dismiss) {
        autoDismiss = dismiss;
        return self();
    }

    /**
     * Dismisses the dialog unless auto-dismiss was turned off.
     */
    public void autoDismiss() {
        if (autoDismiss) {
            dismiss();
        }
    }
}
