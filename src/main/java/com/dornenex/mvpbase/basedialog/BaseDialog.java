/*
 * Has two parts. BaseDialog is a dialog that passes its single platform show callback on to a list
 * of listeners. DialogHandle is a builder that stores the content view, window layout, cancel
 * flags and listeners until a dialog exists. show() builds the dialog on its first call through
 * build() and create(), which copy every stored setting onto it. After that, each setter updates
 * both the stored value and the live dialog or its window. setContentView must come before create,
 * findViewById and the id form of setOnClickListener, each of which throws otherwise.
 */
package com.dornenex.mvpbase.basedialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatDialog;

import com.dornenex.mvpbase.R;

import unnamed.KeyboardHost;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog基类; dialogs are put together with {@link DialogHandle} and created on the first show.
 */
public class BaseDialog extends AppCompatDialog implements DialogInterface.OnShowListener {

    private final List<OnDialogShowListener> showListeners = new ArrayList<>();

    public BaseDialog(@NonNull Context context) {
        this(context, R.style.BaseDialogTheme);
    }

    public BaseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        // Other code reaches show events through addOnShowListener. A later setOnShowListener call
        // on this dialog would replace this dispatcher.
        super.setOnShowListener(this);
    }

    public void addOnShowListener(@Nullable OnDialogShowListener listener) {
        if (listener != null) {
            showListeners.add(listener);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The loop runs over a copy, so a listener may add listeners while it is being called
        // without breaking the loop. Listeners added this way are called from the next show.
        for (OnDialogShowListener listener : new ArrayList<>(showListeners)) {
            listener.onDialogShow(this);
        }
    }

    /**
     * 显示监听器
     */
    public interface OnDialogShowListener {
        void onDialogShow(BaseDialog dialog);
    }

    /**
     * Builder of a dialog: holds the content view and the window settings until the dialog is
     * created, and forwards clicks of the views it registers to {@link #onClick(View)}.
     */
    public static class DialogHandle<B extends DialogHandle<?>> implements View.OnClickListener, KeyboardHost {

        /**
         * A single main-thread handler is shared by every builder, so post and postDelayed run
         * their tasks on the UI thread whichever thread calls them.
         */
        private static final Handler HANDLER = new Handler(Looper.getMainLooper());

        private final Context context;
        private BaseDialog dialog;
        private View contentView;

        private int animStyle = 0;
        private int gravity = Gravity.CENTER;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private int contentMargin = 0;
        private final List<OnDialogShowListener> showListeners = new ArrayList<>();
        private DialogInterface.OnDismissListener dismissListener;

        public DialogHandle(Context context) {
            this.context = context;
        }

        /**
         * This is an unchecked cast to the subclass type B, so a chain of setters keeps the
         * subclass's methods. It holds as long as each subclass names itself as B.
         */
        @SuppressWarnings("unchecked")
        private B self() {
            return (B) this;
        }

        public B setContentView(@LayoutRes int id) {
            // The parent only supplies layout params, so the root's width/height are kept.
            return setContentView(LayoutInflater.from(context).inflate(id, new FrameLayout(context), false));
        }

        public B setContentView(View view) {
            contentView = view;
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // The layout root's size is taken only while both sizes are still the WRAP_CONTENT
            // default. For example, a root of match_parent by wrap_content gives width
            // MATCH_PARENT (-1) and height WRAP_CONTENT (-2). A view without layout params leaves
            // the sizes unchanged.
            if (params != null && width == ViewGroup.LayoutParams.WRAP_CONTENT && height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                width = params.width;
                height = params.height;
            }
            // After creation, the new view replaces the dialog's content straight away.
            if (dialog != null) {
                dialog.setContentView(view);
            }
            return self();
        }

        public View getContentView() {
            return contentView;
        }

        /**
         * Gravity of the window (Gravity.BOTTOM = 80, Gravity.CENTER = 17).
         */
        public B setGravity(int gravity) {
            this.gravity = gravity;
            if (dialog != null) {
                applyWindow(dialog.getWindow());
            }
            return self();
        }

        public B setAnimStyle(@StyleRes int style) {
            this.animStyle = style;
            if (dialog != null) {
                applyWindow(dialog.getWindow());
            }
            return self();
        }

        public B setWidth(int width) {
            this.width = width;
            if (dialog != null) {
                applyWindow(dialog.getWindow());
            }
            return self();
        }

        public B setHeight(int height) {
            this.height = height;
            if (dialog != null) {
                applyWindow(dialog.getWindow());
            }
            return self();
        }

        /**
         * Horizontal space (px) between the screen edges and the dialog content.
         */
        public B setContentMargin(int margin) {
            this.contentMargin = margin;
            if (dialog != null) {
                applyWindow(dialog.getWindow());
            }
            return self();
        }

        public B setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            if (dialog != null) {
                dialog.setCancelable(cancelable);
            }
            return self();
        }

        public B setCanceledOnTouchOutside(boolean cancel) {
            this.canceledOnTouchOutside = cancel;
            if (dialog != null) {
                dialog.setCanceledOnTouchOutside(cancel);
            }
            return self();
        }

        /**
         * Before creation, listeners wait in the builder's list and are copied onto the dialog in
         * create. After creation they go to the dialog directly.
         */
        public B addOnShowListener(OnDialogShowListener listener) {
            if (dialog != null) {
                dialog.addOnShowListener(listener);
            } else {
                showListeners.add(listener);
            }
            return self();
        }

        public B setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            if (dialog != null) {
                dialog.setOnDismissListener(listener);
            }
            return self();
        }

        private void applyWindow(@Nullable Window window) {
            if (window == null) {
                return;
            }
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = width;
            params.height = height;
            params.gravity = gravity;
            params.windowAnimations = animStyle;
            // Width and height are pixels or the MATCH_PARENT and WRAP_CONTENT constants. Each
            // setter reapplies all the stored values together.
            window.setAttributes(params);
            // A margin of 0 or less leaves the decor view's padding as it is.
            if (contentMargin > 0) {
                window.getDecorView().setPadding(contentMargin, 0, contentMargin, 0);
            }
        }

        /**
         * Builds the dialog from the settings so far. Called by show() when nothing was built yet.
         */
        public BaseDialog create() {
            if (contentView == null) {
                throw new IllegalStateException("setContentView must be called before create");
            }
            // Each call builds a fresh BaseDialog and points the builder at it. show() avoids this
            // by building only when no dialog exists.
            dialog = new BaseDialog(context);
            dialog.setContentView(contentView);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            for (OnDialogShowListener listener : showListeners) {
                dialog.addOnShowListener(listener);
            }
            if (dismissListener != null) {
                dialog.setOnDismissListener(dismissListener);
            }
            // The window settings are applied before the dialog is shown, so the window first
            // appears with the stored size, gravity and animation.
            applyWindow(dialog.getWindow());
            return dialog;
        }

        public BaseDialog build() {
            return create();
        }

        public BaseDialog show() {
            if (dialog == null) {
                build();
            }
            // Calling show again while the dialog is up only returns it. After a dismiss, the same
            // dialog instance is shown again with its views kept.
            if (!dialog.isShowing()) {
                dialog.show();
            }
            return dialog;
        }

        public boolean isCreated() {
            return dialog != null;
        }

        public boolean isShowing() {
            return dialog != null && dialog.isShowing();
        }

        /**
         * dismiss and cancel do nothing before creation. cancel also fires the dialog's cancel
         * listener, which dismiss does not.
         */
        public void dismiss() {
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        public void cancel() {
            if (dialog != null) {
                dialog.cancel();
            }
        }

        public BaseDialog getDialog() {
            return dialog;
        }

        public Context getContext() {
            return context;
        }

        public Resources getResources() {
            return context.getResources();
        }

        public String getString(@StringRes int id) {
            return context.getString(id);
        }

        /**
         * This is the display height in pixels, taken from the resources' display metrics.
         */
        public int getScreenHeight() {
            return getResources().getDisplayMetrics().heightPixels;
        }

        @SuppressWarnings("unchecked")
        public <V extends View> V findViewById(@IdRes int id) {
            if (contentView == null) {
                throw new IllegalStateException("setContentView must be called before findViewById");
            }
            return (V) contentView.findViewById(id);
        }

        /**
         * Null views are skipped, so results of findViewById can be passed without checks.
         */
        public void setOnClickListener(View... views) {
            for (View view : views) {
                if (view != null) {
                    view.setOnClickListener(this);
                }
            }
        }

        public void setOnClickListener(@IdRes int... ids) {
            for (int id : ids) {
                // An id that is absent from the content view is skipped.
                View view = findViewById(id);
                if (view != null) {
                    view.setOnClickListener(this);
                }
            }
        }

        public boolean post(Runnable runnable) {
            return HANDLER.post(runnable);
        }

        public boolean postDelayed(Runnable runnable, long delayMillis) {
            return HANDLER.postDelayed(runnable, delayMillis);
        }

        /**
         * Receives clicks from every view registered through setOnClickListener. Subclasses tell
         * the clicks apart by view or by id.
         */
        @Override
        public void onClick(View view) {
            // 默认不处理
        }
    }
}
