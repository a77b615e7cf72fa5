/*
 * Builds a message dialog inside the shared title and button shell. The constructor puts a message
 * text and a neutral text into the shell's content slot. It registers both for clicks, so they
 * reach the same onClick as the shell's cancel and confirm buttons. onClick maps the clicked
 * view's id to one DialogCallback method. The listener field is read on every click and on
 * dismissal, so while it is null the clicks only dismiss.
 */
package com.dornenex.mvpbase.basedialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.dornenex.mvpbase.R;
import com.dornenex.mvpbase.basedialog.builder.DialogBuilder;

/**
 * Message dialog: the common shell with a message, confirm/cancel buttons and a
 * {@link DialogCallback}.
 */
public final class MessageDialog {

    private MessageDialog() {
    }

    public static class DialogBuilder extends com.dornenex.mvpbase.basedialog.builder.DialogBuilder<DialogBuilder> {

        /**
         * Null until setListener is called; onClick and the dismiss hook skip their callback while
         * it is null.
         */
        private DialogCallback listener;
        private final TextView messageView;
        private final TextView neutralView;

        public DialogBuilder(Context context) {
            super(context);
            // The message and neutral views live in the layout that setCustomView inflates into
            // the shell's content slot, so it runs before the two lookups below.
            setCustomView(R.layout.dialog_message_layout);
            messageView = findViewById(R.id.tv_message_message);
            neutralView = findViewById(R.id.tv_message_neutral);
            // Joins the cancel and confirm buttons the shell constructor already registered, so
            // all four views are handled by onClick.
            setOnClickListener(R.id.tv_message_message, R.id.tv_message_neutral);
            setOnDismissListener(dialog -> {
                if (listener != null) {
                    listener.onDismiss(getDialog());
                }
            });
        }

        /**
         * Centred, the default look of a message dialog.
         */
        public DialogBuilder useDefaultStyle() {
            return setGravity(Gravity.CENTER);
        }

        public DialogBuilder setMessage(@StringRes int id) {
            return setMessage(getString(id));
        }

        public DialogBuilder setMessage(CharSequence text) {
            messageView.setText(text);
            // Null or empty text collapses the message row, e.g. setMessage("") hides it and
            // setMessage("Saved") shows it.
            messageView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return this;
        }

        /**
         * A second, smaller text under the message (such as "don't show again"); a click on it fires
         * {@link DialogCallback#onNeutral}.
         */
        public DialogBuilder setNeutralText(CharSequence text) {
            neutralView.setText(text);
            neutralView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
            return this;
        }

        public DialogBuilder setListener(DialogCallback listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Confirm, cancel and neutral call autoDismiss before their callback, so after
         * setAutoDismiss(false) the dialog stays open and the listener has to close it. A click on
         * the message calls onContentClick and never dismisses.
         */
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.mCommonDialogConfirmACB) {
                autoDismiss();
                if (listener != null) {
                    listener.onConfirm(getDialog());
                }
            } else if (id == R.id.mCommonDialogCancelACB) {
                autoDismiss();
                if (listener != null) {
                    listener.onCancel(getDialog());
                }
            } else if (id == R.id.tv_message_message) {
                if (listener != null) {
                    listener.onContentClick(getDialog());
                }
            } else if (id == R.id.tv_message_neutral) {
                autoDismiss();
                if (listener != null) {
                    listener.onNeutral(getDialog());
                }
            }
        }
    }

    /**
     * 对话框按钮回调
     */
    public interface DialogCallback {

        /**
         * The only callback without a default body, so every listener has to handle confirm.
         */
        void onConfirm(BaseDialog dialog);

        default void onCancel(BaseDialog dialog) {
        }

        default void onDismiss(BaseDialog dialog) {
        }

        /** The message itself was clicked. */
        default void onContentClick(BaseDialog dialog) {
        }

        /** The neutral text of {@link DialogBuilder#setNeutralText} was clicked. */
        default void onNeutral(BaseDialog dialog) {
        }
    }
}
